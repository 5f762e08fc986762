/*
 * Opens a share panel for a web link with a fixed title and description, offering WeChat, Weibo,
 * QQ and WeChat Moments, and shows a toast when a share reports success.
 */
package com.peldatro.geomanticomen.common;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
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
     * The activity hosts the panel, loads the thumbnail and shows the toast; the link given is the
     * only input that changes per call.
     */
    public static void share(final Activity activity, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(shareTitle);
        web.setDescription(shareDescription);
        if (TextUtils.isEmpty(emptyString)) {
            web.setThumb(new UMImage(activity, R.drawable.ic_launcher));
        } else {
            web.setThumb(new UMImage(activity, ""));
        }
        // setDisplayList decides which platforms appear in the panel and in what order, and open()
        // shows it. Of the listener's four callbacks, only onResult does anything.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // The toast uses the activity captured by this call, which is why the
                        // parameter is final.
                        Toast.makeText(activity, "成功了", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();


    }
}
