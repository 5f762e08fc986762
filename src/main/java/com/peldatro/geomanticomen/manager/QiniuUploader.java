/*
 * Uploads a local file with the Qiniu Android SDK. When the upload succeeds, it reports the stored
 * key to the server through an AvatarRequest sent by a fresh engine from EngineHolder.
 */
package com.peldatro.geomanticomen.manager;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import cn.com.gardevex.tinkersframework.net.ApiCaller;
import cn.com.gardevex.tinkersframework.util.AppLog;

import com.peldatro.geomanticomen.request.AvatarRequest;

import org.json.JSONObject;

public class QiniuUploader {
    /**
     * Files above the 512 KiB put threshold go up in 256 KiB chunks. The null recorder keeps no
     * progress record, and the region is fixed to zone0.
     */
    private static UploadManager createUploadManager() {
        com.qiniu.android.storage.Configuration cfg = new com.qiniu.android.storage.Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(null)
                .zone(FixedZone.zone0)
                .build();
        return new UploadManager(cfg);
    }

    public static void upload(String saveKey, String localPath, String token) {
        UploadManager uploadManager = createUploadManager();
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo respInfo, JSONObject jsonData) {
                // Only when respInfo.isOK() is true is the callback's key sent on in an
                // AvatarRequest. Otherwise nothing is logged or requested, and a failure from
                // getEngine or request is only printed.
                if (respInfo.isOK()) {
                    AppLog.debug("上传成功！");
                    try {
                        ApiCaller engine = EngineHolder.getInstance().getEngine();
                        AvatarRequest avatarRequest = new AvatarRequest();
                        avatarRequest.setUploadFile(key);
                        engine.request(avatarRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The null final argument leaves the SDK's default upload options in place. The handler
        // runs once the SDK reports completion, whether or not the upload succeeded.
        uploadManager.put(saveKey, localPath, token, completionHandler, null);
    }
}
