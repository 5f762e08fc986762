/*
 * Shows one article in a WebView and lets a logged-in user share it. The Article comes in as an
 * intent extra and supplies the page title, the URL to load, and the text of the share card.
 * Tapping share opens the share panel, or LoginActivity if no user is logged in. A successful
 * share sends a ShareRequest, and the TextResponse reply is shown as a toast. UMShareAPI receives
 * this activity's results and is released in onDestroy.
 */
package com.peldatro.geomanticomen.activitys.find;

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
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.model.Article;
import com.peldatro.geomanticomen.request.ShareRequest;
import com.peldatro.geomanticomen.response.TextResponse;

public class FindNewsDetailActivity extends GeomanticOmenBaseActivity {

    private Article newsDetail;

    private String newsUrl;

    public FindNewsDetailActivity() {
        super(true, R.id.ll_root_find_webview_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_webview);

        // The article must be present: its title, content URL and content are all read without a
        // null check.
        newsDetail = (Article) getIntent().getSerializableExtra("INTENT_FIND_NEWS_DETAIL_INFO");

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_find_webview_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindNewsDetailActivity.this.finish();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.tv_find_webview_title);
        titleView.setText(newsDetail.getTitle());

        RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.rl_find_webview_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in go to LoginActivity, and the share panel is not
                // opened.
                if (UserPrefs.getInstance(FindNewsDetailActivity.this).isLoggedIn()) {
                    openSharePanel(newsDetail.getContentUrl());
                } else {
                    Intent intent = new Intent(FindNewsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        WebView webView = (WebView) findViewById(R.id.wv_find_webview_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript is on and caching is off. Wide viewport with overview mode scales the page to
        // fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the link itself instead of handing it to
                // another app.
                return false;
            }
        });

        // The same content URL is used to load the page and as the shared link.
        newsUrl = newsDetail.getContentUrl();
        webView.loadUrl(newsUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share library's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the results of the share targets to the share library, so its listener
        // callbacks can fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a web share card from the article and opens a panel for the listed targets.
     */
    private void openSharePanel(String url) {

        UMWeb web = new UMWeb(url);
        web.setTitle(newsDetail.getTitle());

        // The article's content text is used as the card description, and the app icon as the
        // thumbnail.
        web.setDescription(newsDetail.getContent());
        UMImage thumb = new UMImage(this, R.mipmap.ic_launcher);
        web.setThumb(thumb);

        // The panel lists six targets in this order.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Only a successful share sends ShareRequest. Errors and cancels do nothing.
                FindNewsDetailActivity.this.sendRequest(new ShareRequest());
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).open();
    }

    @SuppressWarnings("unused")
    public void onEvent(TextResponse response) {
        // Shows the text from the share reply to the user.
        Toast.makeText(FindNewsDetailActivity.this, response.getResponseParam(), Toast.LENGTH_SHORT).show();
    }
}
