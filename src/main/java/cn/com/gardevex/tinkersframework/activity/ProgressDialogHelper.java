package cn.com.gardevex.tinkersframework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.ResourceIds;
import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ContextHolder;

public class ProgressDialogHelper
{
	private static Dialog progressDialog = null;
	/**
	 * Counts show calls. Only the dismiss that finds the count at 1 or below closes the dialog.
	 * After two shows, the first dismiss leaves it open and the second closes it.
	 */
	private static int showCount = 0;

	static public void show(Activity activity) {
		AppLog.debug("showProgressDialog class:"+activity.getClass().getName());

		if(progressDialog == null || !progressDialog.isShowing()) {
			// The single dialog is built on the activity that calls show and is reused while it
			// shows. One the user closed is replaced, with the count started afresh.
			showCount = 0;
			progressDialog = new Dialog(activity, ResourceIds.StyleIds.VideoPlayActivity);

			progressDialog.setContentView(ResourceIds.LayoutIds.dialog_progress);
			View bgView = progressDialog.getWindow().findViewById(ResourceIds.WidgetIds.progress_dialog_bg);
			// Tapping the background closes the dialog directly; the next show replaces it.
			bgView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					progressDialog.dismiss();
				}
			});

			progressDialog.setCancelable(true);
		}

		showCount++;
		progressDialog.show();
	}

	public static void dismiss() {

		if(progressDialog != null &&  progressDialog.isShowing()) {

			if(showCount <= 1){
				progressDialog.dismiss();
				progressDialog = null;
			}

			showCount--;
		}
	}

	public static void showToastText(String message)
	{
		// ContextHolder.setContext must have been called before any toast is shown.
		Context context = ContextHolder.getContext();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(int resId)
	{
		Context context = ContextHolder.getContext();
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
