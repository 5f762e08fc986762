/*
 * Base activity that subclasses configure through the constructor: whether to subscribe to the
 * default EventBus, and which container's children to rescale. Each setContentView overload calls
 * super and then hands that container to ScreenAdapter.adaptChildren, which scales sizes by the
 * width factor. Registration happens in onStart and is undone in onStop only while the app is in
 * front with the screen on, with onDestroy dropping any that remains. getResources resets the
 * configuration to defaults on each call, and showAlertDialog shows a one-button message box.
 */
package cn.com.gardevex.tinkersframework.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ContextHolder;
import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public abstract class TinkerBaseActivity extends FragmentActivity {

    /**
     * -1 turns off screen adaption; any other value must be the id of a ViewGroup present in the
     * layout passed to setContentView.
     */
    private int containerId = -1;

    protected boolean needsEventBus = false;

    public TinkerBaseActivity(boolean needsEventBus, int containerId) {
        this.containerId = containerId;
        this.needsEventBus = needsEventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyScreenAdapter();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyScreenAdapter();
    }

    @Override
    protected void onStart() {
        if (needsEventBus) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        boolean isBackground = ContextHolder.isAppInBackground(getApplicationContext());
        boolean screenEnabled = true;
        PowerManager pow = (PowerManager) getSystemService(Context.POWER_SERVICE);
        screenEnabled = pow.isScreenOn();

        // Unregistering happens only when this app is in the foreground and the screen is on.
        // Otherwise the activity stays registered and keeps receiving events while stopped, until
        // onStart finds it registered or onDestroy unregisters it.
        if (needsEventBus && !isBackground && screenEnabled) {
            AppLog.debug("BaseActivity onStop tag edit eventbus unregister class: "
                    + this.getClass());
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
        AppLog.debug("BaseActivity onStop mNeedRegistEventBus:" + needsEventBus
                + " isBackground:" + isBackground + " class: "
                + this.getClass());
    }

    @Override
    protected void onDestroy() {
        // Drops a registration that onStop left in place because the app was in the background or
        // the screen was off.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();

        // A new Configuration after setToDefaults replaces settings such as the user's font scale
        // on every call, so resources are resolved with default values.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());

        return res;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyScreenAdapter();
    }

    private void applyScreenAdapter() {
        if (this.containerId == -1) {
            return;
        }

        // Runs after super.setContentView so the views exist. Only the container's children and
        // their descendants are scaled, not the container; adaptChildren reads the child count
        // without a null check, so the id must be found.
        ScreenAdapter.adaptChildren((ViewGroup) this.findViewById(containerId));

    }

    protected void showAlertDialog(String msg) {
        // Null or blank text shows nothing.
        if (StringUtils.isBlank(msg)) {
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);

        // The single button only closes the dialog; setCancelable also lets back dismiss it.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }
}
