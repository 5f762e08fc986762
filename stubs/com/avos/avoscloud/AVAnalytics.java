// Stand-in for LeanCloud's com.avos.avoscloud.AVAnalytics. No report is ever sent; it only records
// whether crash reports were asked for.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
    private static boolean crashReportEnabled;

    public static void enableCrashReport(Context context, boolean enabled) {
        crashReportEnabled = enabled;
    }
}
