// Stand-in for LeanCloud's com.avos.avoscloud.PushService. No push connection is made: it records
// the default screen for pushes and the channels subscribed, each with the screen it opens.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {
    private static Class<? extends Activity> defaultPushCallback;
    private static final Map<String, Class<? extends Activity>> subscriptions = new LinkedHashMap<>();

    public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        subscriptions.put(channel, cls);
    }
}
