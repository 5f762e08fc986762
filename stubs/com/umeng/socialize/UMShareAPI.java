// Stand-in for UMeng social SDK's com.umeng.socialize.UMShareAPI (platform sign-in). No platform
// app is reached: getPlatformInfo answers onComplete, on the main thread, with one fixed user
// profile per platform, built from the platform's name (uid "qq-uid-1" and so on).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_INFO = 0;
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = profileOf(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_INFO, profile);
            }
        });
    }

    /**
     * No platform app is ever started, so no result belongs to this API.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops the answers not yet delivered, so a closed screen gets no callback.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private static Map<String, String> profileOf(SHARE_MEDIA platform) {
        String p = platform.name().toLowerCase(Locale.US);
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", p + "-uid-1");
        profile.put("openid", p + "-openid-1");
        profile.put("unionid", p + "-unionid-1");
        profile.put("access_token", p + "-access-token-1");
        profile.put("refreshToken", p + "-refresh-token-1");
        profile.put("name", p + "用户1");
        profile.put("gender", "男");
        profile.put("iconurl", "https://api.service.example/static/" + p + "-uid-1.png");
        return profile;
    }
}
