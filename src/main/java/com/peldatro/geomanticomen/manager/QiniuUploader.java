package com.peldatro.geomanticomen.manager;

import com.qiniu.android.b.e;
import com.qiniu.android.d.h;
import com.qiniu.android.d.k;

import cn.com.gardevex.tinkersframework.net.ApiCaller;
import cn.com.gardevex.tinkersframework.util.AppLog;

import com.peldatro.geomanticomen.request.AvatarRequest;

import org.json.JSONObject;

public class QiniuUploader {
    private static k createUploadManager() {
        // 256 * 1024 = 262144 and 512 * 1024 = 524288.
        com.qiniu.android.d.a_2 cfg = new com.qiniu.android.d.a_2.a_3()
                .a(256 * 1024)
                .b(512 * 1024)
                .c(10)
                .d(60)
                .a((com.qiniu.android.d.e) null)
                .a(e.b)
                .a();
        return new k(cfg);
    }

    /**
     * A new upload manager is built for every upload.
     */
    public static void upload(String saveKey, String localPath, String token) {
        k uploadManager = createUploadManager();
        h completionHandler = new h() {
            @Override
            public void a(String key, com.qiniu.android.c.h respInfo, JSONObject jsonData) {
                // Only when respInfo.b() is true is the callback's key sent on in an
                // AvatarRequest. Otherwise nothing is logged or requested, and a failure from
                // getEngine or request is only printed.
                if (respInfo.b()) {
                    AppLog.debug("上传成功！");
                    try {
                        ApiCaller otherEngine = EngineHolder.getInstance().getEngine();
                        AvatarRequest avatarRequest = new AvatarRequest();
                        avatarRequest.setUploadFile(key);
                        otherEngine.request(avatarRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        uploadManager.a(saveKey, localPath, token, completionHandler, null);
    }
}
