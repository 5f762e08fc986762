/*
 * Collects an appointment (a service, a date with start and end hours, and a place) and submits it
 * once the user confirms. The service comes either from the launching intent's extras or from
 * TypeActivity, and the place from AddressActivity. Both results arrive in onActivityResult, which
 * fills the matching rows and records the source in effect in detailContentId, selectedContentId,
 * morningOnly and myAddressChosen. The time row opens a dialog whose hour window, 9 to 12 or 12 to
 * 17, follows the service's time flag. The submit button checks the rows in order and builds an
 * AppointmentInfoRequest from those fields, and the onEvent handlers close the progress dialog and
 * report the outcome.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.BindPhoneActivity;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.home.ContactActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.model.ServiceCategory;
import com.peldatro.geomanticomen.model.ServiceItem;
import com.peldatro.geomanticomen.request.AppointmentInfoRequest;
import com.peldatro.geomanticomen.response.AlertResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class AppointmentActivity extends GeomanticOmenBaseActivity {

    /**
     * Request codes for TypeActivity and AddressActivity. The result codes 44 to 77 must equal the
     * ones AddressActivity sets. TypeActivity's result is tested against the literal 22.
     */
    private static final int REQUEST_CODE_TYPE = 22;
    private static final int REQUEST_CODE_ADDRESS = 33;
    private static final int RESULT_BEIJING = 44;
    private static final int RESULT_TIANJIN = 55;
    private static final int RESULT_MY_ADDRESS = 66;
    private static final int RESULT_ONLINE = 77;
    // 时间
    private TextView startTimeText, endTimeText;  // 预约时间开始
    // 内容
    private RelativeLayout contentBg, addressBg; // 选择内容，地点背景
    private TextView contentText, contentInfoText, contentCircle; // 选择内容，详细信息，提示小黑点
    private TextView moneyText;
    //地址
    private TextView addressText, addressInfoText, addressCircle;
    // 底部
    private TextView phoneText;

    private Button appointButton;
    /**
     * Written into the time rows to clear them when another service is picked. A blank start-time
     * row is what makes the submit button ask for a time again.
     */
    private String emptyText = "";
    /**
     * Id of the service returned by TypeActivity. It is sent only while detailContentId is blank.
     */
    private String selectedContentId = "";
    /**
     * Request forms of the picked times. They are set only by the time dialog's OK button and are
     * not cleared when the service changes, so the displayed rows, not these fields, decide
     * whether a time counts as chosen.
     */
    private String appointmentStartTime, appointmentEndTime;
    private RelativeLayout timeBg; // 预约时间大背景

    // 通过Intent传递来的预约信息存储的变量
    private String detailContentId, detailContentTitle, serviceTitle, detailTitleClass, detailPrice, serviceTime;
    private int startHour, endHour;
    /**
     * True only for a personal address. The request then sends the text in addressInfoText instead
     * of the label in addressText.
     */
    private boolean myAddressChosen = false;
    /**
     * The dot, the label and the two time rows are hidden together whenever the service changes,
     * and shown together once a time is confirmed.
     */
    private TextView timeCircle;
    private TextView timeText;
    /**
     * Set from the launching intent's service time, then from the service chosen in TypeActivity.
     */
    private boolean morningOnly = false;



    public AppointmentActivity() {
        super(true, R.id.ll_root_appointment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        // 获取DETAIL传递来的预约信息
        detailContentId = getIntent().getStringExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_ID");
        detailContentTitle = getIntent().getStringExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_TITLE");
        detailTitleClass = getIntent().getStringExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_TITLE_CLASS");
        detailPrice = getIntent().getStringExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_PRICE");
        serviceTitle = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT");
        serviceTime = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME");
        // A service time of "0" marks a morning-only service. Null or any other value gives the
        // afternoon window.
        morningOnly = "0".equals(serviceTime);
        initViews();
    }

    /**
     * Binds the rows and buttons, wires their clicks, and finally fills the service row from the
     * intent if an id was passed. Time and place stay hidden until the user chooses them.
     */
    private void initViews() {
        // 返回
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_appointment_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 联系我们
        RelativeLayout topContact = (RelativeLayout) findViewById(R.id.rl_appointment_contact);
        topContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });


        // 预约开始
        timeCircle = (TextView) findViewById(R.id.tv_appointment_time_cir); // 小圆点
        timeText = (TextView) findViewById(R.id.tv_appointment_time);//预约时间
        startTimeText = (TextView)findViewById(R.id.tv_appointment_time_start); // 开始时间
        endTimeText = (TextView) findViewById(R.id.tv_appointment_time_end); // 结束时间



        // 选择的服务内容
        contentCircle = (TextView) findViewById(R.id.tv_appointment_content_cir); // 小圆点
        contentText = (TextView) findViewById(R.id.tv_appointment_content);
        moneyText = (TextView) findViewById(R.id.tv_appointment_content_money);
        contentInfoText = (TextView) findViewById(R.id.tv_appointment_content_info);
        contentText = (TextView) findViewById(R.id.tv_appointment_content);

        //地址
        addressCircle = (TextView) findViewById(R.id.tv_appointment_address_cir);
        addressText = (TextView) findViewById(R.id.tv_appointment_address);
        addressInfoText = (TextView) findViewById(R.id.tv_appointment_address_info);

        // 各种BG
        contentBg = (RelativeLayout) findViewById(R.id.rl_appointment_content_bg);
        phoneText = (TextView) findViewById(R.id.tv_appointment_phone);
        addressBg = (RelativeLayout) findViewById(R.id.rl_appointment_address_bg);
        appointButton = (Button) findViewById(R.id.btn_appointment_appointment);


        // 选择预约时间，需先选择服务内容
        timeBg = (RelativeLayout) findViewById(R.id.rl_appointment_time_bg);
        // The hour window depends on the service, so the time dialog opens only once contentText
        // holds one. Otherwise a toast asks for the service first.
        timeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(contentText.getText().toString())) {
                    showTimePickerDialog();
                } else {
                    String toastChooseService = getResources().getString(R.string.appointment_toast_choose_service);
                    Toast.makeText(AppointmentActivity.this, toastChooseService, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 选择服务内容
        contentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick comes back in onActivityResult under REQUEST_CODE_TYPE, with result
                // code 22 on success.
                Intent intent = new Intent(AppointmentActivity.this, TypeActivity.class);
                intent.putExtra("APPOINTMENT_TYPE_CONTENT_TITLE", getResources().getString(R.string.appointment_content));
                startActivityForResult(intent, REQUEST_CODE_TYPE);
            }
        });
        // 选择地点
        addressBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointmentActivity.this, AddressActivity.class);
                // AddressActivity answers with one of the 44 to 77 result codes handled in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            }
        });

        // 底部联系电话
        // 电话下面加下划线
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 给电话加点击事件
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialled is whatever the phone row displays, so changing that text in
                // the layout changes the callee.
                final String phone = phoneText.getText().toString();
                String callTitle = getResources().getString(R.string.common_call_title);
                String callMessage = getResources().getString(R.string.common_call_message) + phone;
                AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentActivity.this);
                builder.setTitle(callTitle)
                        .setMessage(callMessage)
                        .setNeutralButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The call is placed once CALL_PHONE is granted, asking for it
                                // first when it is not.
                                requestPermissionsWithRationale(AppointmentActivity.this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // ACTION_CALL dials at once instead of opening the dialer,
                                        // which is why CALL_PHONE must be granted first.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onPermissionDenied() {
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // 底部预约
        appointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in screen order: service, start time, place, then a bound phone. The
                // first one missing gets a toast and nothing is sent.
                boolean hasContentFilled = StringUtils.isNotBlank(contentText.getText().toString());
                if (hasContentFilled) {
                    // Only the start row is tested because the dialog always sets the start and
                    // end rows together.
                    if (StringUtils.isNotBlank(startTimeText.getText().toString())) {
                        boolean hasAddressFilled = StringUtils.isNotBlank(addressText.getText().toString());
                        if (hasAddressFilled) {
                            boolean hasPhoneNumber = UserPrefs.getInstance(AppointmentActivity.this).hasPhoneNumber();
                            if (hasPhoneNumber) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentActivity.this);
                                builder.setTitle(R.string.appointment_title);
                                builder.setMessage((R.string.appointment_isTo));
                                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Built only after OK in the confirm dialog. Cancel simply
                                        // closes the dialog and keeps all choices.
                                        AppointmentInfoRequest request = new AppointmentInfoRequest();
                                        // The launching intent's id is cleared once a service is
                                        // picked in TypeActivity, so the id sent is the shown
                                        // service's.
                                        if (StringUtils.isNotBlank(detailContentId)) {
                                            request.setContentId(detailContentId);
                                        } else {
                                            request.setContentId(selectedContentId);
                                        }
                                        request.setStartTime(appointmentStartTime);
                                        request.setEndTime(appointmentEndTime);
                                        // A studio sends its name from addressText and online
                                        // sends the online label. A personal address sends the
                                        // text the user entered, which AddressActivity put in
                                        // addressInfoText.
                                        if (myAddressChosen) {
                                            request.setAddress(addressInfoText.getText().toString());
                                        } else {
                                            request.setAddress(addressText.getText().toString());
                                        }
                                        // Both onEvent handlers below call
                                        // ProgressDialogHelper.dismiss to take down the progress
                                        // dialog.
                                        sendWithLoading(request);
                                    }
                                });

                                builder.setNegativeButton(R.string.common_cancel, null);
                                builder.show();
                            } else {
                                // Nothing is sent in this branch. After binding a phone the user
                                // has to press the button again.
                                Intent intent = new Intent(AppointmentActivity.this, BindPhoneActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            String toastChooseAddress = getResources().getString(R.string.appointment_toast_choose_address);
                            Toast.makeText(AppointmentActivity.this, toastChooseAddress, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String toastChooseTime = getResources().getString(R.string.appointment_toast_choose_time);
                        Toast.makeText(AppointmentActivity.this, toastChooseTime, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String toastChooseService = getResources().getString(R.string.appointment_toast_choose_service);
                    Toast.makeText(AppointmentActivity.this, toastChooseService, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 先从DETAIL传递来的数据中判断是否由数据，有数据的话调用相关方法加入这些数据
        if (StringUtils.isNotBlank(detailContentId)) {
            contentText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.VISIBLE);
            contentInfoText.setVisibility(View.VISIBLE);
            contentCircle.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(detailTitleClass)) {
                contentText.setText(detailTitleClass + " / " + detailContentTitle);
            } else {
                contentText.setText(detailContentTitle);
            }
            moneyText.setText("¥ " + detailPrice);
            contentInfoText.setText(serviceTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other codes, such as a cancelled pick, leave every row unchanged.
        if (requestCode == REQUEST_CODE_TYPE) {
            // 选择内容
            if (resultCode == 22) {
                // Result code 22 must carry the chosen ServiceItem and its ServiceCategory as
                // serializable extras, since both are used without a check.
                ServiceItem serviceContentInfo = (ServiceItem) data.getSerializableExtra("INTENT_APPOINTMENT_CONTENT_INFO");
                ServiceCategory serviceCategoryInfo = (ServiceCategory) data.getSerializableExtra("INTENT_APPOINTMENT_TYPE_INFO");
                this.selectedContentId = serviceContentInfo.getId();
                // The picked service replaces the intent's for the hours and the request.
                detailContentId = null;
                // 拿到ID进行下一步的操作
                contentText.setVisibility(View.VISIBLE);
                moneyText.setVisibility(View.VISIBLE);
                contentInfoText.setVisibility(View.VISIBLE);
                contentCircle.setVisibility(View.VISIBLE);
                contentText.setText(serviceCategoryInfo.getName() + " / " + serviceContentInfo.getTitle());
                moneyText.setText("¥ " + serviceContentInfo.getPrice());
                contentInfoText.setText(serviceContentInfo.getContent());

                if (serviceContentInfo.getServiceTime().equals("0")) {
                    morningOnly = true;
                } else {
                    morningOnly = false;
                }

                // 选择服务类型的时候另时间隐藏
                timeText.setVisibility(View.GONE);
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
                timeCircle.setVisibility(View.GONE);
                startTimeText.setText(emptyText);
                endTimeText.setText(emptyText);
            }
        } else if (requestCode == REQUEST_CODE_ADDRESS) {
            // Each studio fills in its name and its street address. myAddressChosen goes false so
            // that the name is what gets sent.
            if (resultCode == RESULT_BEIJING) {
                addressText.setVisibility(View.VISIBLE);
                addressInfoText.setVisibility(View.VISIBLE);
                addressCircle.setVisibility(View.VISIBLE);
                addressText.setText(getResources().getString(R.string.appointment_studio_biejing));
                addressInfoText.setText(getResources().getString(R.string.contact_beijing_address));
                myAddressChosen = false;
            } else if (resultCode == RESULT_TIANJIN) {
                addressText.setVisibility(View.VISIBLE);
                addressInfoText.setVisibility(View.VISIBLE);
                addressCircle.setVisibility(View.VISIBLE);
                addressText.setText(getResources().getString(R.string.appointment_studio_tianjin));
                addressInfoText.setText(getResources().getString(R.string.contact_tianjin_address));
                myAddressChosen = false;
            } else if (resultCode == RESULT_MY_ADDRESS) {
                // Only this code reads data, which AddressActivity fills with the address it got
                // from SetAddressActivity.
                String address = data.getStringExtra("INTENT_APPOINTMENT_ADDRESS");
                addressText.setVisibility(View.VISIBLE);
                addressInfoText.setVisibility(View.VISIBLE);
                addressCircle.setVisibility(View.VISIBLE);
                addressText.setText(getResources().getString(R.string.appointment_my_address_show));
                addressInfoText.setText(address);
                myAddressChosen = true;
            } else if (resultCode == RESULT_ONLINE) {
                // Online hides the address line and leaves only the label, since there is no
                // street address to show.
                addressText.setVisibility(View.VISIBLE);
                addressCircle.setVisibility(View.VISIBLE);
                addressInfoText.setVisibility(View.GONE);
                addressText.setText(getResources().getString(R.string.appointment_studio_online));
                myAddressChosen = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接收预约的结束处理事件
     */
    public void onEvent(AlertResponse response) {
        ProgressDialogHelper.dismiss();
        // A non-blank alert text from the response replaces the stock success message. In both
        // branches OK closes the screen.
        String alert = response.getAlert();
        if (StringUtils.isNotBlank(alert)) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.appointment_title))
                    .setMessage(response.getAlert())
                    .setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppointmentActivity.this.finish();
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.appointment_title))
                    .setMessage(getResources().getString(R.string.appointment_isok))
                    .setPositiveButton(getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppointmentActivity.this.finish();
                        }
                    }).show();
        }
    }

    /**
     * 接收网络消息后收起进度条
     */
    public void onEvent(ApiResult message) {
        // Any ApiResult only closes the progress dialog. No message is shown here and the screen
        // stays open.
        ProgressDialogHelper.dismiss();
    }

    /**
     * 时间选择器
     */
    private void showTimePickerDialog() {
        // Builds the date and hours dialog. Confirmed values go into the visible rows and into
        // appointmentStartTime and appointmentEndTime.
        final AlertDialog.Builder timePickerBuilder = new AlertDialog.Builder(AppointmentActivity.this);

        View view = View.inflate(this, R.layout.date_time_dialog, null);
        // 日期，以及开始、结束的小时
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final NumberPicker startPicker = (NumberPicker) view.findViewById(R.id.time_picke_start);
        final NumberPicker endPicker = (NumberPicker) view.findViewById(R.id.time_picker_end);
        timePickerBuilder.setView(view);
        Calendar calendar = Calendar.getInstance();

        // The date picker opens at the current day.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        view.setMinDate(new Date().getTime());
                    }
                });

        // With a service from the intent the window follows serviceTime directly; otherwise it
        // follows morningOnly. "0" or morningOnly gives 9 to 12 on both pickers, anything else 12
        // to 17.
        if (StringUtils.isNotBlank(detailContentId)) {
            if (serviceTime.equals("0")) {
                startPicker.setMaxValue(12);
                endPicker.setMaxValue(12);
                endPicker.setMinValue(9);
                startPicker.setMinValue(9);
            } else {
                startPicker.setMaxValue(17);
                endPicker.setMaxValue(17);
                endPicker.setMinValue(12);
                startPicker.setMinValue(12);
            }
        } else {
            if (morningOnly) {
                startPicker.setMaxValue(12);
                endPicker.setMaxValue(12);
                endPicker.setMinValue(9);
                startPicker.setMinValue(9);
            } else {
                startPicker.setMaxValue(17);
                endPicker.setMaxValue(17);
                endPicker.setMinValue(12);
                startPicker.setMinValue(12);
            }
        }


        // No wrapping, so each wheel stops at the ends of its window instead of cycling, for
        // example from 17 back to 12.
        startPicker.setWrapSelectorWheel(false);
        endPicker.setWrapSelectorWheel(false);

        startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                // Keeps the end at or after the start. A start of 10 allows ends 10 to 12, and a
                // start of 14 in an afternoon window allows 14 to 17. In a morning window a start
                // of 12 leaves only 12.
                if (newVal < 12) {
                    endPicker.setMinValue(newVal);
                    endPicker.setMaxValue(12);
                } else if (newVal >= 12) {
                    if (morningOnly) {
                        endPicker.setMinValue(newVal);
                        endPicker.setMaxValue(12);
                    } else {
                        endPicker.setMinValue(newVal);
                        endPicker.setMaxValue(17);
                    }
                }
                // NumberPicker recomputes wrapping when its range changes, so wrapping is turned
                // off again here.
                endPicker.setWrapSelectorWheel(false);
            }
        });

        timePickerBuilder.setTitle("请选择要预约的时间");
        timePickerBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DatePicker months start at 0, hence the +1. Month index 2 and day 5 give "03/05"
                // on screen and "03-05" in the request. Hour 9 is not padded, so the time part
                // reads "9:00:00".
                startHour = startPicker.getValue();
                endHour = endPicker.getValue();
                String weekdayText = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
                        + datePicker.getDayOfMonth();
                // getWeekdayText parses this unpadded year-month-day string to find the weekday
                // character.
                weekdayText = getWeekdayText(weekdayText);
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%d/%02d/%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                sb.append(" 星期"+weekdayText+" ");
                // Both rows show the same date and weekday and differ only in the hour. A start of
                // 9 shows as "9:00".
                startTimeText.setText("从：" + sb + startHour + ":00");
                endTimeText.setText("到：" + sb + endHour + ":00");
                appointmentStartTime = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()) + " " + startHour + ":00" + ":00";
                appointmentEndTime = String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()) + " " + endHour + ":00" + ":00";
                dialog.cancel();
                
                //当选择完时间的时候
                timeText.setVisibility(View.VISIBLE);
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                timeCircle.setVisibility(View.VISIBLE);
            }
        });
        timePickerBuilder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        Dialog timePickerDialog = timePickerBuilder.create();
        timePickerDialog.show();
    }
    //获取星期几
    private String getWeekdayText(String date) {
        String result = "";
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDate.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        int d = calendar.get(Calendar.DAY_OF_WEEK);
        if (d == 1) {
            result = result + "天";
        }
        if (d == 2) {
            result = result + "一";
        }
        if (d == 3) {
            result = result + "二";
        }
        if (d == 4) {
            result = result + "三";
        }
        if (d == 5) {
            result = result + "四";
        }
        if (d == 6) {
            result = result + "五";
        }
        if (d == 7) {
            result = result + "六";
        }
        return result;
    }

}
