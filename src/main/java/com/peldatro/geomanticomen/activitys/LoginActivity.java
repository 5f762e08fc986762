/*
 * Signs a user in either by phone number and SMS code or through QQ, WeChat or Weibo authorization
 * via UMShareAPI. Requesting a code locks the phone field and starts a Timer whose tasks post
 * messages to countdownHandler. That handler counts remainingSeconds down on the UI thread and
 * unlocks the refresh button at zero, and onDestroy cancels the Timer. Each login sends a request,
 * and replies arrive as onEvent calls, one per response type. They store a "Bearer " token in
 * UserPrefs, then open the home screen, close, or open the phone-binding screen. onActivityResult
 * passes results on to UMShareAPI for the authorization flow.
 */
package com.peldatro.geomanticomen.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.common.PhoneValidator;
import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.WechatLoginRequest;
import com.peldatro.geomanticomen.request.WeiboLoginRequest;
import com.peldatro.geomanticomen.request.SmsLoginRequest;
import com.peldatro.geomanticomen.request.QqLoginRequest;
import com.peldatro.geomanticomen.request.SendSmCodeRequest;
import com.peldatro.geomanticomen.response.WeiboLoginResponse;
import com.peldatro.geomanticomen.response.TokenResponse;
import com.peldatro.geomanticomen.response.LoginResponse;
import com.peldatro.geomanticomen.response.QqLoginResponse;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

/**
 * 调用规则：
 * <ul>
 *     <li>登录</li>
 * </ul>
 */
public class LoginActivity extends GeomanticOmenBaseActivity {

    private RelativeLayout refreshLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button refreshCodeButton;
    private TextView countdownText;
    private Button loginButton;
    /**
     * Created up front so onDestroy can cancel it even if no code was requested; each request
     * replaces it, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer countdownTimer = new Timer();
    /**
     * Seconds left before another code may be requested; set to 120 on each request and lowered by
     * one on each handler tick.
     */
    private int remainingSeconds = COUNTDOWN_SECONDS;
    private static final int COUNTDOWN_SECONDS = 120;
    private String TAG = getClass().getSimpleName();
    private String defaultButtonText;
    /**
     * Preferences store that receives the token, phone number and has-phone flag after a login.
     */
    private UserPrefs session;

    public LoginActivity() {
        super(true, R.id.ll_root_login);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        session = UserPrefs.getInstance(this);
        initViews();
    }

    private void initViews() {
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.rl_login_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入时按 3 4 4 分段插入空格，并调整光标位置
                if (s == null || s.length() == 0)
                    return;
                // Rebuild the text: spaces survive only at original positions 3 and 8, and a space
                // is pushed in front of the character that makes the result 4 or 9 long. For
                // example, "1381" becomes "138 1", and "13812345678" becomes "138 1234 5678".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText below calls this watcher again; the rebuilt text then equals its input,
                // so this check stops the recursion after one pass.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes after the edited character, stepping over a space that was
                    // just inserted or back across one that was deleted. For example, typing a
                    // fourth digit after "138" gives start 3 and sb "138 4", so the cursor lands
                    // at 5, after the 4. A dropped space can leave the text shorter than start,
                    // so the cursor then goes to the end.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit = (EditText) findViewById(R.id.et_login_validation);
        refreshLayout = (RelativeLayout) findViewById(R.id.rl_login_refresh_bg);
        getCodeButton = (Button) findViewById(R.id.btn_login_getvalidation_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestValidationCode();
            }
        });
        refreshCodeButton = (Button) findViewById(R.id.btn_login_refresh_validation_code);
        refreshCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestValidationCode();
            }
        });
        countdownText = (TextView) findViewById(R.id.tv_login_validation_code_number);
        countdownText.setText(COUNTDOWN_SECONDS + "s");
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces added by the formatter are removed before the number is checked and sent.
                String strPhone = phoneEdit.getText().toString().replace(" ", "");
                if (StringUtils.isBlank(strPhone)) {
                    Toast.makeText(getApplicationContext(), R.string.login_toast_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                String strCode = codeEdit.getText().toString();
                if (StringUtils.isBlank(strCode)) {
                    Toast.makeText(getApplicationContext(), R.string.login_toast_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Inputs are locked while the request is out, to stop a second submit. An
                // ApiResult unlocks the code field and the login button and clears the
                // code.
                phoneEdit.setEnabled(false);
                codeEdit.setEnabled(false);
                getCodeButton.setEnabled(false);
                // The push installation id goes with this request, as it does with each
                // third-party login request below.
                String pushInstallationId = AppDataStore.getInstance(getApplicationContext()).getInstallationId();
                AppLog.debug("Push LoginActivity installationid: " + pushInstallationId);
                SmsLoginRequest loginRequest = new SmsLoginRequest();
                loginRequest.setMobile(strPhone);
                loginRequest.setVerifyCode(strCode);
                loginRequest.setInstallationId(pushInstallationId);
                sendWithLoading(loginRequest);
                loginButton.setEnabled(false);

            }
        });
        LinearLayout weiboLinear = (LinearLayout) findViewById(R.id.ll_login_weibo);
        LinearLayout qqLinear = (LinearLayout) findViewById(R.id.ll_login_qq);
        LinearLayout wechatLinear = (LinearLayout) findViewById(R.id.ll_login_wechat);
        weiboLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens before the app check; the login method closes it if
                // the app is missing, and the auth callbacks close it on completion, error or
                // cancel.
                ProgressDialogHelper.show(LoginActivity.this);
                weiBoLogin(v);
            }
        });
        qqLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogHelper.show(LoginActivity.this);
                qqLogin(v);
            }
        });
        wechatLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogHelper.show(LoginActivity.this);
                weChatLogin(v);
            }
        });
    }


    /**
     * qqLogin, weChatLogin and weiBoLogin each run authorize only when the matching app is
     * installed, passing a type code of 1, 2 or 3 that onComplete uses to pick the request to
     * build.
     */
    public void qqLogin(View v) {
        if (isQqInstalled(LoginActivity.this)) {
            authorize(SHARE_MEDIA.QQ, 1);
        } else {
            ProgressDialogHelper.dismiss();
            Toast.makeText(LoginActivity.this, "没有安装该应用", Toast.LENGTH_SHORT).show();
        }

    }

    public void weChatLogin(View v) {
        if (isWechatInstalled(LoginActivity.this)) {
            authorize(SHARE_MEDIA.WEIXIN, 2);
        } else {
            ProgressDialogHelper.dismiss();
            Toast.makeText(LoginActivity.this, "没有安装该应用", Toast.LENGTH_SHORT).show();
        }

    }

    public void weiBoLogin(View v) {
        if (isWeiboInstalled(LoginActivity.this)) {
            authorize(SHARE_MEDIA.SINA, 3);
        } else {
            ProgressDialogHelper.dismiss();
            Toast.makeText(LoginActivity.this, "没有安装该应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void authorize(SHARE_MEDIA platform, final int type) {
        // From Android 6.0 the listed permissions are requested at runtime; authorization then
        // starts at once, without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(LoginActivity.this, permissions, 123);
        }
        // getPlatformInfo authorizes with the platform and hands the user's profile map to
        // onComplete.
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                AppLog.logWithTag(TAG, "onStart: 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                ProgressDialogHelper.dismiss();
                AppLog.logWithTag(TAG, "onComplete: 授权完成");
                // Each request below reads only some of these keys: QQ takes uid, openid and
                // access_token; WeChat takes openid, unionid, access_token and refreshToken; Weibo
                // takes uid, access_token and refreshToken. All three send name, gender and icon
                // URL as the profile.
                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String refreshToken = data.get("refreshToken");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                String installationId = AppDataStore.getInstance(getApplicationContext()).getInstallationId();

                if (type == 1) {
                    QqLoginRequest request = new QqLoginRequest();
                    request.setOpenId(openid);
                    request.setQqUid(uid);
                    request.setAccessToken(access_token);
                    request.setInstallationId(installationId);
                    request.setAvatar(iconurl);
                    request.setSex(gender);
                    request.setName(name);
                    sendRequest(request);
                } else if (type == 2) {
                    WechatLoginRequest wechatLoginRequest = new WechatLoginRequest();
                    wechatLoginRequest.setOpenId(openid);
                    wechatLoginRequest.setUnionId(unionid);
                    wechatLoginRequest.setAccessToken(access_token);
                    wechatLoginRequest.setRefreshToken(refreshToken);
                    wechatLoginRequest.setInstallationId(installationId);
                    wechatLoginRequest.setAvatar(iconurl);
                    wechatLoginRequest.setSex(gender);
                    wechatLoginRequest.setNickname(name);
                    sendRequest(wechatLoginRequest);
                } else if (type == 3) {
                    WeiboLoginRequest weiboLoginRequest = new WeiboLoginRequest();
                    weiboLoginRequest.setWeiboRefreshToken(refreshToken);
                    weiboLoginRequest.setWeiboUid(uid);
                    weiboLoginRequest.setWeiboAccessToken(access_token);
                    weiboLoginRequest.setInstallationId(installationId);
                    weiboLoginRequest.setAvatar(iconurl);
                    weiboLoginRequest.setSex(gender);
                    weiboLoginRequest.setName(name);
                    sendRequest(weiboLoginRequest);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                AppLog.logWithTag(TAG, "onError: 授权失败");
                ProgressDialogHelper.dismiss();
                Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                AppLog.logWithTag(TAG, "onCancel授权取消");
                ProgressDialogHelper.dismiss();
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestValidationCode() {
        // A code is requested only for a non-empty number that PhoneValidator accepts; both
        // failures show the same phone toast.
        String strPhone = phoneEdit.getText().toString().replace(" ", "");
        if (strPhone.trim().length() > 0) {
            if (PhoneValidator.isValid(strPhone)) {
                // The get-code button is hidden for good and the refresh layout takes its place;
                // the refresh button stays disabled until the countdown ends, so these buttons
                // cannot start a second countdown while one runs.
                remainingSeconds = COUNTDOWN_SECONDS;
                phoneEdit.setEnabled(false);
                getCodeButton.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshCodeButton.setEnabled(false);
                // A TimerTask can be scheduled only once, so each request makes a new one. It runs
                // on the Timer's thread and only posts a message, leaving the view updates to the
                // handler.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        countdownHandler.sendMessage(message);
                    }
                };
                countdownTimer = new Timer();
                // The first tick fires at once and then every second, so the label shows 119 s
                // straight away and reaches zero on the tick 119 seconds in.
                countdownTimer.schedule(countdownTask, 0, 1000);
                SendSmCodeRequest codeRequest = new SendSmCodeRequest();
                codeRequest.setMobile(strPhone);
                sendRequest(codeRequest);
            } else {
                Toast.makeText(getApplicationContext(), R.string.login_toast_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.login_toast_phone, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(ApiResult apiResult) {
        codeEdit.setEnabled(true);
        loginButton.setEnabled(true);
        codeEdit.setText("");
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(TokenResponse tokenResponse) {
        AppLog.debug("ResponseLoginInfo info received");
        String phone = phoneEdit.getText().toString().replace(" ", "");
        session.setPhoneNumber(phone);
        session.setHavePhoneNumber("1");
        session.setAccessToken("Bearer " + tokenResponse.getToken());
        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(QqLoginResponse qqLoginResponse) {
        ProgressDialogHelper.dismiss();
        session.setAccessToken("Bearer " + qqLoginResponse.getToken());
        String hasMobile = qqLoginResponse.getHasMobile();
        if (hasMobile.equals("1")) {
            session.setHavePhoneNumber(hasMobile);
            finish();
        } else {
            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(LoginResponse loginResponse) {
        ProgressDialogHelper.dismiss();
        session.setAccessToken("Bearer " + loginResponse.getToken());
        String hasMobile = loginResponse.getHasMobile();
        if (hasMobile.equals("1")) {
            session.setHavePhoneNumber(hasMobile);
            finish();
        } else {
            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(WeiboLoginResponse weiboLoginResponse) {
        ProgressDialogHelper.dismiss();
        session.setAccessToken("Bearer " + weiboLoginResponse.getToken());
        String hasMobile = weiboLoginResponse.getHasMobile();
        if (hasMobile.equals("1")) {
            session.setHavePhoneNumber(hasMobile);
            finish();
        } else {
            Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI receives the platform app's result here, which the authorization listener set
        // in authorize depends on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans every installed package for an exact name match and returns true on the first hit; a
     * null list gives false.
     */
    public static boolean isWechatInstalled(Context context) {
        boolean bInstalled = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return bInstalled;
    }

    /**
     * Same scan, but either of two package names matches, compared without case.
     */
    public static boolean isQqInstalled(Context context) {
        boolean installed = false;

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return installed;
    }

    /**
     * Each package name is lowercased before the compare; a null PackageManager gives false.
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean installed = false;

        PackageManager manager = context.getApplicationContext().getPackageManager();

        if (manager != null) {
            List<PackageInfo> pkgList = manager.getInstalledPackages(0);
            for (PackageInfo info : pkgList) {
                String pkgName = info.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.sina.weibo".equals(pkgName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Built on the thread that creates the activity, the UI thread, so the view updates here run
     * there while the Timer thread only posts messages.
     */
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick takes one second off. At zero the Timer is cancelled, the label
                    // returns to 120, and the refresh button and phone field are unlocked so a new
                    // code can be requested.
                    remainingSeconds -= 1;
                    if (remainingSeconds > 0)
                        countdownText.setText(remainingSeconds + " s");
                    else {
                        countdownTimer.cancel();
                        countdownText.setText(COUNTDOWN_SECONDS + " s");
                        getCodeButton.setText(defaultButtonText);
                        refreshCodeButton.setEnabled(true);
                        phoneEdit.setEnabled(true);
                    }
                    break;
            }
        }
    };
    /**
     * requestValidationCode assigns a fresh task here before each schedule.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            countdownHandler.sendMessage(message);
        }
    };

    @Override
    protected void onResume() {
        // Closes any progress dialog still showing when the screen returns, such as one opened
        // before leaving for a platform's app.
        ProgressDialogHelper.dismiss();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep ticking into this closed screen.
        countdownTimer.cancel();
        super.onDestroy();
    }
}
