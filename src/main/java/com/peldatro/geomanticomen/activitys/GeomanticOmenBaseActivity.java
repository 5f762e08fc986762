/*
 * Base for the app's activities, built on TinkerBaseActivity. It tints the status bar, reports
 * resume and pause to Umeng analytics, and sends API requests through the engine held by
 * EngineHolder, with or without the loading dialog. BaseResponse events reach onEvent, which first
 * checks for a forced or optional app update and otherwise shows the error carried by an
 * ApiResult. A send that throws is turned into a posted ApiResult, so it takes the same path as a
 * failed reply. Permission checks go through requestPermissionsWithRationale, which stores a
 * callback that onRequestPermissionsResult calls later with the outcome.
 */
package com.peldatro.geomanticomen.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.activity.TinkerBaseActivity;
import cn.com.gardevex.tinkersframework.net.ApiRequest;
import cn.com.gardevex.tinkersframework.net.ApiResponse;
import cn.com.gardevex.tinkersframework.net.ApiResult;
import cn.com.gardevex.tinkersframework.net.BaseResponse;
import cn.com.gardevex.tinkersframework.net.BaseResponse.UpdateType;
import cn.com.gardevex.tinkersframework.util.AppLog;

import com.umeng.analytics.MobclickAgent;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.manager.EngineHolder;

import org.json.JSONException;

/**
 * 基于TinkerBaseActivity扩展
 *
 */
public class GeomanticOmenBaseActivity extends TinkerBaseActivity {
    /**
     * When true, getUpdateType gets false as its last argument and the optional update dialog is
     * skipped.
     */
    private boolean ignoreUpdate = false;

    public GeomanticOmenBaseActivity(boolean needsEventBus, int bindContentViewId) {
        super(needsEventBus, bindContentViewId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity's window exists before it is tinted.
        setStatusBarColor(this,R.color.title_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are reported as a pair, so the analytics library can measure how
        // long each activity is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 发送请求带Loading效果
     */
    protected void sendWithLoading(ApiRequest request) {
        // The dialog is shown before sending. The onEvent handlers dismiss it when a response or
        // error arrives. A failed send is posted as an error, as a failed response is.
        ProgressDialogHelper.show(this);
        try {
            EngineHolder.getInstance().getEngine().request(request);
        } catch (Exception e) {
            e.printStackTrace();
            postSendError(request);
        }
    }

    /**
     * 直接发送请求
     */
    protected void sendRequest(ApiRequest request) {
        // No dialog is shown here, but a send that throws still posts an error event, so
        // subscribers hear of it.
        try {
            EngineHolder.getInstance().getEngine().request(request);
        } catch (Exception e) {
            e.printStackTrace();
            postSendError(request);
        }
    }

    /**
     * Posts a send the engine refused as an error, as a failed response is, so its screen is told
     * and the loading dialog closes.
     */
    static void postSendError(ApiRequest request) {
        try {
            // The ApiResult carries status Unknown, that status's label as its message, and the
            // request's API ID, so a handler can tell which request failed. If building it throws
            // JSONException, the stack trace is printed and nothing is posted.
            de.greenrobot.event.EventBus.getDefault().post(new ApiResult(ApiResponse.Status.Unknown, ApiResponse.Status.Unknown.getLabel(), request.getApiId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统API>=21 (5.0版本) 时设置状态栏颜色
     *
     * @param activity activity
     * @param colorResId 颜色资源ID
     */
    public static void setStatusBarColor(Activity activity, int colorResId) {
        try {
            // Window.setStatusBarColor exists from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
            // the window paint the bar, and any exception is printed rather than passed on to
            // onCreate.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏的颜色
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 错误信息解析及处理器
     */
    private void handleErrorInfo(ApiResult result) {
        // 如果需要注册EventBus
        if (needsEventBus) {
            AppLog.debug("onEvent PandaLoanBaseActivity ErrorInfo");
            // Only an error message equal to this exact text gets the dialog whose confirm button
            // opens LoginActivity; every other message goes to showAlertDialog. Nothing here runs
            // unless needsEventBus is set.
            if (result.getErrorMessage().equals("登陆过期")) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage(result.getErrorMessage());
                builder.setCancelable(true);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent _intent = new Intent(GeomanticOmenBaseActivity.this, LoginActivity.class);
                        startActivity(_intent);
                        dialog.dismiss();
                    }
                });
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                showAlertDialog(result.getErrorMessage());
            }
            // 隐藏了进度条
            ProgressDialogHelper.dismiss();
        }
    }

    public void onEvent(BaseResponse info) {
        AppLog.debug("onEvent PandaLoanBaseActivity BaseResponseInfo Class: " + this.getClass().getName() + " instance: " + this);
        // getUpdateType decides the update case from the response and the context. The third
        // argument is true unless ignoreUpdate is set.
        UpdateType _updateType = BaseResponse.getUpdateType(info, getApplicationContext(), !ignoreUpdate);
        // 强制更新
        if (_updateType == UpdateType.ForceUpdate) {
            // After a forced update the activity unregisters from EventBus, so it receives no
            // further responses.
            showForceUpdateDialog(info.getLinkAndroid());
            // 取消监听
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } else if (_updateType == UpdateType.OptionUpdate) {
            showOptionUpdateDialog(info.getLinkAndroid());
        } else {
            if (info instanceof ApiResult) {
                handleErrorInfo((ApiResult) info);
            }
        }
        // The dialog is dismissed in every branch, even when handleErrorInfo has already done so.
        ProgressDialogHelper.dismiss();
    }

    /**
     * 强制更新弹窗
     *
     * @param url 更新链接
     */
    private void showForceUpdateDialog(final String url) {
        AlertDialog.Builder _builder = new AlertDialog.Builder(this);
        _builder.setMessage(R.string.common_force_update_msg);
        _builder.setCancelable(false);
        _builder.setPositiveButton(R.string.common_ok, null);
        final AlertDialog _dialog = _builder.create();
        _dialog.show();
        // The listener is set on the button after show(), because only then does the button exist.
        // Setting it directly replaces the dialog's own click handling, so a tap does not dismiss.
        // With cancelable false, the only way out is to open the link, after which System.exit
        // ends the process.
        _dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(url);
                System.exit(0);
            }
        });
    }

    /**
     * 可选更新弹窗
     */
    private void showOptionUpdateDialog(final String url) {
        // The optional update dialog is cancelable false, so it closes only through one of its two
        // buttons.
        if (!ignoreUpdate) {
            AlertDialog.Builder _builder = new AlertDialog.Builder(this);
            _builder.setTitle(R.string.common_option_update_title);
            _builder.setCancelable(false);
            _builder.setMessage(R.string.common_option_update_msg);
            _builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openUrl(url);
                }
            });
            _builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            _builder.show();
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // The link is handed to whatever app handles ACTION_VIEW for that URI.
        startActivity(intent);
    }



    /**
     * 申请权限
     */
    private final int PERMISSION_REQUEST_CODE = 1024;

    /**
     * Receives the outcome of requestPermissionsWithRationale. The activity holds one callback at
     * a time, and each call replaces it.
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private PermissionCallback permissionCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Builds a list of all requested permissions, one per line, for the dialog text.
        StringBuilder _perBuilder = new StringBuilder();
        for (String perf : permissions) {
            _perBuilder.append(perf + "\r\n");
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An interrupted request delivers empty arrays, which grant nothing.
                boolean _granted = grantResults.length > 0;
                // The loop stops at the first denied permission. Example: results granted, denied,
                // granted stop at index 1, and onPermissionGranted is not called.
                for (int k = 0; k < grantResults.length; k++) {
                    if (grantResults[k] == PackageManager.PERMISSION_DENIED) {
                        // not granted
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(GeomanticOmenBaseActivity.this, permissions[k])) {
                            // 系统默认不再提示就会是
                            new AlertDialog.Builder(GeomanticOmenBaseActivity.this)
                                    .setTitle("权限提示")
                                    .setMessage("【用户选择了不再提示按钮，或者系统默认不在提示（如MIUI）。获取相关权限失败:" + _perBuilder + "将导致部分功能无法正常使用，需要到设置页面手动授权")
                                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getApplicationContext()
                                                    .getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            permissionCallback.onPermissionDenied();
                                        }
                                    })
                                    .show();

                        } else {
                            // A rationale can still be shown, so the denial is reported at once.
                            permissionCallback.onPermissionDenied();
                        }
                        _granted = false;
                        break;
                    }
                }
                // True only when there was at least one result and none was denied.
                if (_granted) {
                    permissionCallback.onPermissionGranted();
                }
                break;
        }
    }


    /**
     * 检查和请求权限
     */
    public void requestPermissionsWithRationale(final Context context, final String[] permissions, PermissionCallback callback) {
        // The callback is stored first, because when a request goes out the outcome arrives later
        // in onRequestPermissionsResult.
        this.permissionCallback = callback;
        boolean _granted = true;
        StringBuilder _perBuilder = new StringBuilder();
        for (String perf : permissions) {
            _perBuilder.append(perf + "\r\n");
        }
        // The check stops at the first missing permission, but the request always covers the whole
        // array. Example: with CAMERA granted and STORAGE denied, the loop breaks at STORAGE and
        // asks for both.
        for (String per : permissions) {
            if (ContextCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_DENIED) {
                // context is cast to Activity, so callers must pass an Activity. The rationale
                // dialog sends the request only from its confirm button; it has no cancel button,
                // and closing it any other way sends nothing and calls no callback.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, per)) {
                    // need show rationale to user
                    // 自定义弹出对话框
                    new AlertDialog.Builder(GeomanticOmenBaseActivity.this)
                            .setTitle("权限提示")
                            .setMessage("您好，需要如下权限：" + _perBuilder + " 请允许，否则将影响部分功能的正常使用。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
                                }
                            })
                            .show();
                    _granted = false;
                } else {
                    // start requesting permission
                    ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
                    _granted = false;
                }
                break;
            }
        }
        // When every permission is already held, the callback runs right away, before this method
        // returns.
        if (_granted) {
            this.permissionCallback.onPermissionGranted();
        }
    }
}
