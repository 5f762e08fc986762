/*
 * Shows a web page for either a banner Page or a news ArticleSummary taken from the intent, using
 * the Page when both are present. onCreate sets the title, loads the item's content URL in a
 * WebView and wires the share button to share, which opens a share panel through the UMeng social
 * SDK. A successful share sends a ShareRequest, and the TextResponse it gets back is shown as a
 * toast. UMShareAPI receives this activity's results and is released in onDestroy.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.model.ArticleSummary;
import com.peldatro.geomanticomen.model.Page;
import com.peldatro.geomanticomen.request.ShareRequest;
import com.peldatro.geomanticomen.response.TextResponse;

public class HomeWebViewActivity extends GeomanticOmenBaseActivity {
    private WebView webView;
    public HomeWebViewActivity() {
        super(true, R.id.ll_root_webview_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);



        // HomeFragment sends the Page under INTENT_HOME_SLIDE_INFO. If neither extra is present,
        // nothing is loaded and the share button gets no handler.
        final Page info = (Page) getIntent().getSerializableExtra("INTENT_HOME_SLIDE_INFO");
        final ArticleSummary newsInfo = (ArticleSummary) getIntent().getSerializableExtra("INTENT_HOME_NEWS_INFO");

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_webview_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView)findViewById(R.id.tv_webview_title);
        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.rl_webview_share);
        webView = (WebView) findViewById(R.id.wv_webview_webview);
        // JavaScript is on and caching is off, so each open fetches the page again; wide viewport
        // with overview mode scales the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Returning false lets the WebView load followed links itself rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        if (info != null) {
            tvTitle.setText(info.getTitle());
            webView.loadUrl(info.getContentUrl());

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The handler reads the captured final info when tapped, so it shares the same
                    // URL and title that were loaded.
                    share(info.getContentUrl(),info.getTitle());
                }
            });
        }else if (newsInfo != null) {
            tvTitle.setText(newsInfo.getTitle());
            webView.loadUrl(newsInfo.getContentUrl());
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    share(newsInfo.getContentUrl(),newsInfo.getTitle());
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the UMeng SDK can complete share flows that return through another app's
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a web share item from the URL and title, a fixed description and the launcher icon as
     * thumbnail, and offers the six SHARE_MEDIA targets listed.
     */
    private void share(String url, String title) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription("张三话风水");
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher));  //缩略图
        new ShareAction(HomeWebViewActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    //分享开始的回调
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }
                    //分享成功的回调
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Only a successful share reports back with a ShareRequest; the start,
                        // error and cancel callbacks do nothing.
                        sendRequest(new ShareRequest());
                    }
                    //分享失败时的回调
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                    }

                    //分享取消的回调
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                }).open();
    }

    public void onEvent(TextResponse response) {
        Toast.makeText(HomeWebViewActivity.this, response.getResponseParam(), Toast.LENGTH_SHORT).show();
    }
}
