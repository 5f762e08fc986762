/*
 * Binds a mobile number to the user. The phone field reformats input into 3-4-4 groups, the
 * get-code buttons send an SMS code request and start a countdown, and the bind button sends the
 * number and code behind a loading dialog. The countdown runs on a Timer whose task posts message
 * 1 to a Handler once a second, so all UI changes happen on the main thread; the Handler unlocks
 * resending when the count reaches zero. Replies come back through the two onEvent methods:
 * success stores the number and closes the screen, and an error unlocks the code field and bind
 * button.
 */
package com.peldatro.geomanticomen.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;
import cn.com.gardevex.tinkersframework.util.AppLog;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.request.MobileBindRequest;
import com.peldatro.geomanticomen.request.SendSmCodeRequest;
import com.peldatro.geomanticomen.response.ResultResponse;
import com.peldatro.geomanticomen.common.PhoneValidator;
import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.data.store.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class BindPhoneActivity extends GeomanticOmenBaseActivity {

    private EditText etPhone;
    private EditText etValidationCode;
    private Button btnGetValidationCode;
    private Button btnRefreshValidationCode;
    private Button btnBind;

    private TextView tvCountdown;
    //该定时器用于验证码重发倒计时
    private Timer timer = new Timer();

    private final static int COUNTDOWN_SECONDS = 120;// 重新获取验证码前需等待的秒数
    /**
     * Seconds left before a new code may be requested. requestValidationCode resets it to
     * COUNTDOWN_SECONDS, and each Handler tick lowers it by one.
     */
    private int countdown = COUNTDOWN_SECONDS;
    private String getCodeButtonText;
    /**
     * Holds the refresh button and the countdown; it is shown in place of the get-code button once
     * the first code is requested.
     */
    private RelativeLayout rlRefreshBg;


    public BindPhoneActivity() {
        // The base class reads the true flag as needsEventBus, and the onEvent handlers below rely
        // on that; the ID names this screen's root layout.
        super(true, R.id.ll_root_bindphone_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        // Runs after setContentView, because findViewById needs the inflated layout.
        initViews();
    }

    private void initViews() {

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_bind_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etPhone = (EditText) findViewById(R.id.et_bind_phone);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence charSequence,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override
            public void onTextChanged(
                    CharSequence string,
                    int start,
                    int before,
                    int count
            ) {
                if (string == null || string.length() == 0) {
                    return;
                }
                StringBuilder _sb = new StringBuilder();
                // Keeps every non-space character and whatever sits at index 3 or 8, the gap
                // positions. When the buffer reaches length 4 or 9 without a trailing space, a
                // space goes in before the last character. Example: "13812" keeps '1','3','8'; at
                // i=3 '1' makes "1381", which becomes "138 1"; then '2' gives "138 12".
                for (int i = 0; i < string.length(); i++) {
                    // 手机格式为 3-4-4 的格式
                    if (i == 3 || i == 8 || string.charAt(i) != ' ') {
                        _sb.append(string.charAt(i));
                        if (_sb.length() == 4 || _sb.length() == 9) {
                            if (_sb.charAt(_sb.length() - 1) != ' ') {
                                // 在第3-4-4 个字符后面添加一个空格
                                _sb.insert(_sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // The text is rewritten only when formatting changed it. setText calls this
                // watcher again, and that second pass finds the text already formatted, which ends
                // the recursion.
                if (!_sb.toString().equals(string.toString())) {
                    // 当前光标在哪里start+1
                    // 当前光标前一个字符是什么char charAt(start)
                    // 默认光标后移，即start+1
                    int index = start + 1;
                    // Example: typing "1384" gives "138 4" with start 3 and before 0. The char at
                    // 3 is now a space, so the cursor moves to 5, after the 4. A dropped space can
                    // leave the text shorter than start, so the cursor then goes to the end.
                    if (start < _sb.length() && _sb.charAt(start) == ' ') {
                        // 如果charAt(start)是空格判断是，用户操作是删除还是添加
                        if (before == 0) {
                            // 当用户操作是添加时，光标再后移
                            index++;
                        } else {
                            index--;
                        }
                    } else if (before == 1) {
                        // 如果charAt(start)不是空格，并且before==1,说明用户删减操作的是空格
                        index--;
                    }
                    etPhone.setText(_sb.toString());
                    // Math.min keeps the cursor inside the new text when index runs past its end.
                    etPhone.setSelection(Math.min(index, _sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etValidationCode = (EditText) findViewById(R.id.et_bind_validation);
        rlRefreshBg = (RelativeLayout) findViewById(R.id.rl_bind_refresh_bg);
        btnGetValidationCode = (Button) findViewById(R.id.btn_bind_getvalidation_code);
        btnGetValidationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestValidationCode();
            }
        });

        btnRefreshValidationCode = (Button) findViewById(R.id.btn_bind_refresh_validation_code);
        btnRefreshValidationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestValidationCode();
            }
        });
        tvCountdown = (TextView) findViewById(R.id.tv_bind_validation_code_number);
        tvCountdown.setText(COUNTDOWN_SECONDS + "s");
        btnBind = (Button) findViewById(R.id.btn_bind);

        btnBind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Spaces are only for display, so they are stripped before the number is checked
                // or sent.
                String _phone = etPhone.getText().toString().replace(" ", "");
                // Only blankness is checked here; the format check with PhoneValidator happens
                // only when a code is requested.
                if (StringUtils.isBlank(_phone)) {
                    Toast.makeText(getApplicationContext(), R.string.login_toast_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                String _code = etValidationCode.getText().toString();
                if (StringUtils.isBlank(_code)) {
                    Toast.makeText(getApplicationContext(), R.string.login_toast_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The inputs are locked while the bind request is pending. The error handler
                // unlocks the code field and bind button again, but not the phone field or the
                // get-code button.
                etPhone.setEnabled(false);
                etValidationCode.setEnabled(false);
                btnGetValidationCode.setEnabled(false);
                String installationId = AppDataStore.getInstance(getApplicationContext()).getInstallationId();
                AppLog.debug("Push LoginActivity installationid: " + installationId);
                MobileBindRequest _request = new MobileBindRequest();
                _request.setMobile(_phone);
                _request.setVerifyCode(_code);
                // The reply comes back as one of the onEvent methods below, and both close the
                // loading dialog.
                sendWithLoading(_request);
                btnBind.setEnabled(false);// 当有网络请求时不可点击，避免用户操作，请求多次
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestValidationCode() {
        // This is shared by the get-code and refresh buttons, so every request restarts the
        // countdown from the full count.
        final String phone = etPhone.getText().toString().replace(" ", "");
        // 如果手机号码合法就发送验证码请求
        if (phone.trim().length() > 0) {
            if (!PhoneValidator.isMobileNumber(phone)) {
                Toast.makeText(getApplicationContext(), R.string.login_toast_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            countdown = COUNTDOWN_SECONDS;// 计时开始
            etPhone.setEnabled(false);
            btnGetValidationCode.setVisibility(View.GONE);
            rlRefreshBg.setVisibility(View.VISIBLE);
            btnRefreshValidationCode.setEnabled(false);

            // A new task and Timer are built on every request. The Handler cancels the Timer at
            // zero, and a cancelled java.util.Timer cannot schedule again.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            // With a delay of 0 the first tick fires at once, so the display shows 119 straight
            // away. The 120th tick, about 119 seconds later, reaches zero and ends the countdown.
            timer.schedule(timerTask, 0, 1000);//每一秒执行一次计时
            SendSmCodeRequest _request = new SendSmCodeRequest();
            _request.setMobile(phone);
            // The code request goes out without the loading dialog, so the user can type while the
            // SMS arrives.
            sendRequest(_request);

        } else {
            Toast.makeText(getApplicationContext(), R.string.login_toast_phone, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Handler is built on the main thread with the activity, so handleMessage runs there. The
     * Timer thread only posts what=1 messages to it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: starting at 120, ticks show 119 s, 118 s and so on down to 1 s, and
                    // the next tick reaches 0 and takes the else branch.
                    countdown--;
                    if (countdown > 0) {
                        tvCountdown.setText(countdown + " s");

                    } else {//倒计时结束时取消倒计时，恢复UI即可重发验证码
                        timer.cancel();
                        tvCountdown.setText(COUNTDOWN_SECONDS + " s");
                        btnGetValidationCode.setText(getCodeButtonText);
                        btnRefreshValidationCode.setEnabled(true);
                        etPhone.setEnabled(true);
                    }
            }

        }
    };


    /**
     * An initial task identical to the one in requestValidationCode, which replaces it before the
     * only schedule call.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    /**
     * The phone field stays disabled after bind, so the number read here is the one that was sent.
     * finish() only schedules closing, so the UserPrefs writes and the toast after it still run.
     */
    public void onEvent(ResultResponse response) {
        AppLog.debug("ResponseBindPhoneInfo info:" + response);

        ProgressDialogHelper.dismiss();
        String _phone = etPhone.getText().toString().replace(" ", "");
        //保存手机号码
        UserPrefs.getInstance(this).setPhoneNumber(_phone);

        finish();
        //绑定成功标志串
        UserPrefs.getInstance(this).setHavePhoneNumber("1");
        Toast.makeText(getApplicationContext(), R.string.common_bind_phone, Toast.LENGTH_SHORT).show();

    }

    /**
     * Clears the code so the user must enter it again; the phone number is left as it is.
     */
    public void onEvent(ApiResult error) {
        ProgressDialogHelper.dismiss();
        etValidationCode.setEnabled(true);
        btnBind.setEnabled(true);
        etValidationCode.setText("");//清空验证码输入框
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep ticking into this closed screen.
        timer.cancel();
        super.onDestroy();
    }
}
