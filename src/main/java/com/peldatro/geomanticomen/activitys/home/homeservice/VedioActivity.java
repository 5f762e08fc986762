/*
 * Plays a video page in a WebView. onCreate loads the URL passed under the key the news adapter
 * sets for video items, and the lifecycle methods pause, resume and destroy the WebView along with
 * the activity.
 */
package com.peldatro.geomanticomen.activitys.home.homeservice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class VedioActivity extends GeomanticOmenBaseActivity {
	private WebView wv;

	public VedioActivity() {
		super(false, R.id.rl_root_vedio_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview_vedio);
		String url = getIntent().getStringExtra("INTENT_HOME_SERVICE_ID");
		RelativeLayout backRLL = (RelativeLayout) findViewById(R.id.rl_vedio_back);
		backRLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VedioActivity.this.finish();
			}
		});

		wv = (WebView) findViewById(R.id.wv_vedio);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});
		wv.loadUrl(url);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		wv.onPause();
		// pauseTimers stops the JavaScript timers of every WebView in the process while this
		// activity is hidden; onResume reverses both calls.
		wv.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		wv.resumeTimers();
		wv.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy and the field is cleared, so no later
		// code may use wv.
		wv.destroy();
		wv = null;
		super.onDestroy();
	}

	// Clear the page on back so playback stops before the activity closes.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			wv.loadUrl("");
			finish();
			// Returning true consumes the event so the default back handling does not also run;
			// other keys and key-up events fall through to super.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
