// Stand-in for LeanCloud's com.avos.avoscloud.AVInstallation (this device's push installation).
// The first save generates the installation id and keeps it in the device's SharedPreferences;
// no server is reached. The save's callback arrives later on the main thread.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {
    private static final String PREFS_NAME = "avoscloud_installation";
    private static final String KEY_INSTALLATION_ID = "installationId";
    private static AVInstallation currentInstallation;

    private String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new AVInstallation(prefs().getString(KEY_INSTALLATION_ID, null));
        }
        return currentInstallation;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void saveInBackground(final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (AVInstallation.this) {
                    if (installationId == null) {
                        installationId = UUID.randomUUID().toString().replace("-", "");
                    }
                    prefs().edit().putString(KEY_INSTALLATION_ID, installationId).apply();
                }
                callback.done(null);
            }
        });
    }

    private static SharedPreferences prefs() {
        return AVOSCloud.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
