/*
 * Turns a push broadcast carrying a JSON payload into a notification that opens
 * MyAppointmentActivity, but only while a user is logged in. onReceive checks the action and login
 * state, reads the "alert" text, shows the notification, then posts a PushReceivedEvent on the
 * default EventBus for subscribers.
 */
package com.peldatro.geomanticomen.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ContextHolder;

import com.avos.avoscloud.AVOSCloud;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.mine.MyAppointmentActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("sampleapp.push.recieve")) {
                Context heldContext = ContextHolder.getContext();
                // Drops the push when no context is held or nobody is logged in, so neither a
                // notification nor an event is produced.
                if (heldContext == null || !UserPrefs.getInstance(heldContext).isLoggedIn()) {
                    return;
                }
                // A payload without an "alert" key makes getString below throw JSONException,
                // which is caught and only printed.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.avos.avoscloud.Data"));
                AppLog.debug("geomanticomen push onReceive json: " + json + "class: " + this);

                String alert = json.getString("alert");

                Intent mainIntent = new Intent(AVOSCloud.applicationContext, MyAppointmentActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes.
                PendingIntent contentIntent = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, mainIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(AVOSCloud.applicationContext)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name))
                        .setContentText(alert)
                        .setTicker(alert);
                builder.setContentIntent(contentIntent);
                // Tapping removes the notification; the fixed id 10086 makes each push replace the
                // previous one.
                builder.setAutoCancel(true);

                ((NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(10086, builder.build());
                // let subscribers know a new push has arrived
                de.greenrobot.event.EventBus.getDefault().post(new PushReceivedEvent());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
