/*
 * Shows an introduction page in a WebView and lets the user share it. onCreate takes the page URL
 * from the launching intent, loads it and wires the back and share buttons. shareMaster opens a
 * share panel for that same URL, and a completed share sends a ShareRequest whose TextResponse
 * onEvent shows as a toast.
 */
package com.peldatro.geomanticomen.activitys.home.homeservice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.request.ShareRequest;
import com.peldatro.geomanticomen.response.TextResponse;

public class MassterIntroduceActivity extends GeomanticOmenBaseActivity {

	private String pageUrl;

	public MassterIntroduceActivity() {
		super(true, R.id.rl_root_masster_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_masster_introduce);
		// Uses the key that the news adapter uses for a video's content URL; here it holds this
		// page's URL, which is both loaded and shared.
		pageUrl = getIntent().getStringExtra("INTENT_HOME_SERVICE_ID");

		RelativeLayout backRLL = (RelativeLayout) findViewById(R.id.rl_masster_back);
		backRLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MassterIntroduceActivity.this.finish();
			}
		});

		RelativeLayout shareRLL = (RelativeLayout) findViewById(R.id.rl_masster_share);
		shareRLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareMaster(pageUrl, "大师简介");
			}
		});
		
		WebView wv = (WebView) findViewById(R.id.wv_masster_view);
		wv.getSettings().setJavaScriptEnabled(true);
		// The page is fetched from the network each time instead of the cache. With the next two
		// settings it is laid out at its own viewport width and zoomed out to fit the screen.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false makes the WebView load each followed link itself instead of
				// passing it to another app.
				return false;
			}
		});
		wv.loadUrl(pageUrl);

	}

	
	private void shareMaster(String url,String title) {
			UMWeb web = new UMWeb(url);
			// The title is a fixed string for every share, the description is the title passed in,
			// and the thumbnail is the launcher icon.
			web.setTitle("青松说堪舆");
			web.setDescription(title);
			web.setThumb(new UMImage(MassterIntroduceActivity.this, R.mipmap.ic_launcher));
			// The panel offers six platforms.
			new ShareAction(MassterIntroduceActivity.this)
					.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE).withMedia(web)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							
						}
		
						@Override
						public void onResult(SHARE_MEDIA platform) {
							// Only a completed share sends the request; start, error and cancel do
							// nothing.
							sendRequest(new ShareRequest());
						}
		
						@Override
						public void onError(SHARE_MEDIA platform, Throwable t) {
						}
		
						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					}).open();

	}
	
	public void onEvent(TextResponse tr){
		Toast.makeText(this,tr.getResponseParam(), Toast.LENGTH_SHORT).show();
	}

}
