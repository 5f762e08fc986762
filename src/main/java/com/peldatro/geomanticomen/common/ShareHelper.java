package com.peldatro.geomanticomen.common;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.b.c;
import com.umeng.socialize.media.h;
import com.umeng.socialize.media.k;
import com.peldatro.geomanticomen.R;

/**
 * 友盟分享
 *
 */
public class ShareHelper {
    private static final String shareTitle = "青山话风水";
    private static final String shareDescription = "分享描述";
    private static final String emptyString = "";
    private static final int noIcon = 0;
    /**
     * Opens the share panel for url with the fixed text above. The activity hosts the panel and
     * the toast, so it must still be running.
     */
    public static void share(final Activity activity, String url) {
        k _url = new k(url);
        _url.b(shareTitle);
        String describe = shareDescription;
        _url.a(describe);
        if (TextUtils.isEmpty(emptyString)) {
            _url.a(new h(activity, R.drawable.ic_launcher));
        } else {
            _url.a(new h(activity, ""));
        }
        // The panel offers only these four platforms, in this order.
        new ShareAction(activity)
                .setDisplayList(c.WEIXIN, c.SINA, c.QQ, c.WEIXIN_CIRCLE)
                .withMedia(_url)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(c share_media) {

                    }

                    @Override
                    public void onResult(c share_media) {
                        // Only a finished share gives feedback. Start, error and cancel are
                        // ignored.
                        Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(c share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(c share_media) {

                    }
                }).open();


    }
}
