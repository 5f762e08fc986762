/*
 * Shows today's fortune for the user, fetched with a MeiriYunchengRequest for a stored or newly
 * picked birth date and hour. On creation it reads the profile from UserPrefs, fills in the name
 * and avatar, and sends a request if a solar or lunar birthday is stored. Picking a date in
 * DateTimePicker builds a new request and writes the birthday back to UserPrefs. The reply arrives
 * as a DailyFortuneResponse event, which swaps the prompt layout for the result panel. initViews
 * must run before loadUserInfo, because loadUserInfo writes to the views it finds.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.common.DateTimePicker;
import com.peldatro.geomanticomen.common.GanzhiUtils;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.common.LunarUtils;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.MeiriYunchengRequest;
import com.peldatro.geomanticomen.response.DailyFortuneResponse;

import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class EveryDayActivity extends GeomanticOmenBaseActivity implements DateTimePicker.DateChangeListener{

	private LinearLayout toastLayout;
	private LinearLayout showLayout;
	private ImageView avatarView;
	private DisplayImageOptions imageOptions;
	private TextView nameView;
	private TextView birthView;
	private TextView todayView;
	private TextView loveFortuneView;
	private TextView careerFortuneView;
	private TextView wealthFortuneView;
	private TextView colorFortuneView;
	private TextView luckyItemView;
	/**
	 * Mirrors the picker's lunar mode as of the last date change.
	 */
	private boolean isLunar = false;
	private DateTimePicker birthPicker;
	private UserPrefs userPrefs;
	/**
	 * The date-time string last sent, built by LunarUtils.buildDateTime and saved as the birthday
	 * time.
	 */
	private String birthDateTime;
	public EveryDayActivity() {
		super(true, R.id.ll_root_everyday_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday);
        
        imageOptions = ImageLoaders.avatarOptions();
        userPrefs = UserPrefs.getInstance(this);
        initViews();
        loadUserInfo();
        
	}
	
	private void initViews() {
		RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.rl_everyday_back);
        Button backBtn = (Button)findViewById(R.id.btn_everyday_back);
        backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EveryDayActivity.this.finish();
			}
        });
        
        backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EveryDayActivity.this.finish();
			}
        });
        
        RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.rl_everyday_userinfo);
        toastLayout = (LinearLayout)findViewById(R.id.ll_everyday_toast_bg);
        avatarView = (ImageView)findViewById(R.id.iv_everyday_avatar);
        nameView = (TextView)findViewById(R.id.tv_everyday_name);
        birthView = (TextView)findViewById(R.id.tv_everyday_birth);
        todayView = (TextView)findViewById(R.id.tv_everyday_today);
        loveFortuneView = (TextView)findViewById(R.id.tv_everyday_aiqingyun);
        careerFortuneView = (TextView)findViewById(R.id.tv_everyday_shiyeyun);
        wealthFortuneView = (TextView)findViewById(R.id.tv_everyday_caiyun);
        colorFortuneView = (TextView)findViewById(R.id.tv_everyday_wangyunyanse);
        luckyItemView = (TextView)findViewById(R.id.tv_everyday_wangyunjixiangwu);
        showLayout = (LinearLayout)findViewById(R.id.ll_everyday_show);
       
        // Calendar.MONTH is zero-based and is passed as read. The picker is created once, with
        // this activity as its DateChangeListener.
        Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		birthPicker = new DateTimePicker(EveryDayActivity.this, 0, false, year, month, day, hour,
				EveryDayActivity.this);
        
        // The user info row and the prompt both open the same picker, passing birthView.
        contentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				birthPicker.show(birthView);
			}
		});
        
        toastLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				birthPicker.show(birthView);
			}
		});
	}

	private void loadUserInfo() {
		String solarBirthday = userPrefs.getBirthday();
		String solarBirthdayTime = userPrefs.getBirthdayTime();
		String lunarBirthday = userPrefs.getLunarBirthday();
		String birthRunMonth = userPrefs.getBirthdayRunMonth();
		String userName = userPrefs.getUserName();
		String userAvatarUrl = userPrefs.getAvatarUrl();
		MeiriYunchengRequest request = new MeiriYunchengRequest();
		// A stored solar birthday wins: the request uses the stored birthday time with lunar "0".
		// Otherwise the stored lunar birthday text is sent with lunar "1". With neither stored,
		// nothing is sent, and the result panel stays unfilled until a date is picked.
		if (StringUtils.isNotBlank(solarBirthday)) {
			request.setBirthday(solarBirthdayTime);
			request.setLunar("0");
			request.setRunyue(birthRunMonth);
			sendWithLoading(request);
			birthView.setText(solarBirthday);				
		} 
		else {
			if (StringUtils.isNotBlank(lunarBirthday)) {
				request.setBirthday(lunarBirthday);
				request.setLunar("1");
				request.setRunyue(birthRunMonth);
				sendWithLoading(request);
				birthView.setText(lunarBirthday);
			}
		}
		// 显示用户信息
		if (UserPrefs.getInstance(EveryDayActivity.this).isLoggedIn()) {
			// The literal string "null" counts as no name, the same as a blank one.
			if (StringUtils.isBlank(userName) || userName.equals("null")) {
				nameView.setText("姓名");
			}
			else {
				nameView.setText(userName);
			}
		} else {
			// For a logged-out user, tapping the name or the avatar opens LoginActivity.
			nameView.setText("未登录");
			nameView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EveryDayActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EveryDayActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
		// The avatar loads only when a URL is stored; otherwise the avatar view is left as it is.
		if (StringUtils.isNotBlank(userAvatarUrl)) {
			ImageLoader.getInstance().displayImage(userAvatarUrl, avatarView, imageOptions,
					null);
		}
	}

    /**
     * Any ApiResult event only closes the progress dialog; the fortune panel stays as it was.
     */
    public void onEvent(ApiResult apiResult) {
		ProgressDialogHelper.dismiss();
	}

	/**
	 * Handles a reply by closing the progress dialog, hiding the prompt, showing the panel and
	 * filling in its five fortune fields.
	 */
	public void onEvent(DailyFortuneResponse response) {
		ProgressDialogHelper.dismiss();
		toastLayout.setVisibility(View.GONE);
		showLayout.setVisibility(View.VISIBLE);
		String avatarUrl = userPrefs.getAvatarUrl();
		// The avatar is reloaded through displaySmallImage when the stored URL is non-empty. The
		// stored URL must not be null at this point.
		if (avatarUrl.length() > 0) {
			ImageLoaders.displaySmallImage(avatarUrl, avatarView, imageOptions);
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March reads as 2 and is shown as 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		todayView.setText("今天是" + year + "年" + month + "月" + day + "日，以下是您今日的运势信息：");
		loveFortuneView.setText(response.getLove());
		careerFortuneView.setText(response.getCareer());
		wealthFortuneView.setText(response.getFortune());
		colorFortuneView.setText(response.getColor());
		luckyItemView.setText(response.getMascot());
	}
	
	@Override
	public void onDateChanged(HashMap<String, String> solar,
			HashMap<String, String> lunar) {
		// Each map holds year, month, day and hour as display strings. Numbers are taken from them
		// by dropping each string's last character.
		String solarYear = solar.get("year");
		String solarMonth = solar.get("month");
		String solarDay = solar.get("day");
		String solarHour = solar.get("hour");
		String lunarYear = lunar.get("year");
		String lunarMonth = lunar.get("month");
		String lunarDay = lunar.get("day");
		String lunarHour = lunar.get("hour");
		
		isLunar = birthPicker.isLunar();
		MeiriYunchengRequest request = new MeiriYunchengRequest();
		if (isLunar) {
			// In lunar mode, the label year is the solar year number plus one, formatted by
			// GanzhiUtils.formatYear. For example, "2020" plus a unit gives 2021. The request
			// sends the second map, the solar conversion, as a solar date.
			String lunarYearStr = "" + (Integer.parseInt(solarYear.substring(0, solarYear.length() - 1)) + 1);
			lunarYearStr = GanzhiUtils.formatYear(lunarYearStr,  "0", "0");
			String hourStr = LunarUtils.getHourZhi(Integer.parseInt(solarHour.substring(0, solarHour.length() - 1)));
			birthView.setText(lunarYearStr+ solarMonth + solarDay + hourStr + "时");
			birthDateTime = LunarUtils.buildDateTime(lunarYear, lunarMonth, lunarDay, lunarHour);
			request.setBirthday(birthDateTime);
			request.setLunar("0");
			
			// A month name that contains 闰 sets runyue to "1".
			if (solarMonth.contains("闰")) {
				request.setRunyue("1");
			}
			else {
				request.setRunyue("0");
			}
			sendWithLoading(request);
			// In this mode, the shown label is stored as the lunar birthday, and the second map's
			// joined fields are stored as the birthday.
			UserPrefs.getInstance(EveryDayActivity.this).setLunarBirthday(birthView.getText().toString());
			UserPrefs.getInstance(EveryDayActivity.this).setBirthday(lunarYear+lunarMonth+lunarDay+lunarHour);
		}
		else {
			// Builds the lunar label to store. It uses the second map's year number plus one,
			// formatted by GanzhiUtils, then its month and day, then the hour converted by
			// LunarUtils.getHourZhi. For example, "1999" plus one unit character becomes 2000
			// before formatting.
			String lunarYearStr = "" + (Integer.parseInt(lunarYear.substring(0, lunarYear.length() - 1)) + 1);
			lunarYearStr = GanzhiUtils.formatYear(lunarYearStr,  "0", "0");
			String lunarHourStr = LunarUtils.getHourZhi(Integer.parseInt(lunarHour.substring(0, lunarHour.length() - 1)));
			
			// The label and the request both use the solar fields as picked, with lunar "0".
			birthView.setText(solarYear + solarMonth + solarDay + solarHour);
			birthDateTime = LunarUtils.buildDateTime(solarYear, solarMonth, solarDay, solarHour);
			request.setBirthday(birthDateTime);
			request.setLunar("0");
			
			// In this branch, the leap flag is read from the lunar month name.
			if (lunarMonth.contains("闰")) {
				request.setRunyue("1");
			}
			else {
				request.setRunyue("0");
			}
			sendWithLoading(request);
			UserPrefs.getInstance(EveryDayActivity.this).setLunarBirthday(lunarYearStr + lunarMonth + lunarDay + lunarHourStr);
			UserPrefs.getInstance(EveryDayActivity.this).setBirthday(birthView.getText().toString());
		}
		// The next visit sends this stored time at once.
		UserPrefs.getInstance(EveryDayActivity.this).setBirthdayTime(birthDateTime);
	}

	/**
	 * Drops the last character of each field and joins the results as year-month-day hour:00:00.
	 * For example, "2020X", "3X", "5X" and "8X" give "2020-3-5 8:00:00". Each field must be at
	 * least one character long.
	 */
	private String buildDateTime(String myYear, String myMonth, String myDay, String myHour) {
		StringBuilder builder = new StringBuilder();
		builder.append(myYear.substring(0, myYear.length() - 1)).append("-")
		.append(myMonth.substring(0, myMonth.length() - 1)).append("-")
		.append(myDay.substring(0, myDay.length() - 1)).append(" ")
		.append(myHour.substring(0, myHour.length() - 1)).append(":00:00");
		return builder.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press closes the progress dialog before normal key handling, so Back also
		// dismisses it while a request is pending.
		ProgressDialogHelper.dismiss();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Repeats loadUserInfo's name handling each time the screen returns to the foreground, so
		// a login finished in LoginActivity shows the user's name.
		String userName = userPrefs.getUserName();
		if (UserPrefs.getInstance(EveryDayActivity.this).isLoggedIn()) {
			if (StringUtils.isBlank(userName) || userName.equals("null")) {
				nameView.setText("姓名");
			}
			else {
				nameView.setText(userName);
			}
		} else {
			nameView.setText("未登录");
			nameView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EveryDayActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EveryDayActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
		super.onResume();
	}
}
