/*
 * Keeps one application-wide Context in a static field, which getContext returns as null until
 * setContext runs, and reports whether the app is in the background.
 */
package cn.com.gardevex.tinkersframework.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ContextHolder {

	private static Context appContext = null;

	public static void setContext(Context context) {
		appContext = context;
	}

	public static Context getContext() {
		return appContext;
	}

	public static boolean isAppInBackground(Context context) {
		boolean isBackground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// An empty task list counts as foreground; otherwise the app is background when the top
		// activity of the most recent task belongs to another package.
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				isBackground = true;
			}
		}
		if (isBackground) {
			AppLog.debug("fragment background");
		} else {
			AppLog.debug("fragment foreground");
		}
		return isBackground;
	}
}
