// Stand-in for LeanCloud's com.avos.avoscloud.AVOSCloud (SDK set-up). It records the app's keys and
// settings and holds the application context that initialize() receives.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;

    private static String applicationId;
    private static String clientKey;
    private static boolean lastModifyEnabled;
    private static boolean debugLogEnabled;

    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
        clientKey = appKey;
    }

    public static void setLastModifyEnabled(boolean enabled) {
        lastModifyEnabled = enabled;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }
}
