/*
 * Lets the user pick a gender and a birth time, either Gregorian or lunar, sends each choice as a
 * PaipanRequest through the inherited sendRequest, and renders the BaziAnalysis that arrives in
 * onEvent. onCreate inflates the layout, and initViews finds the views, wires the gender and date
 * handlers, and sends a first request built from the UserPrefs cache or, when the cache holds no
 * Gregorian text, from the current hour. onDateChanged and the gender listener share the isKunzao,
 * isLeapMonth and birthTime fields. onDateChanged also writes the label texts and a normalized
 * birth time back to the cache, so the next launch starts from them. onEvent fills the chart grid,
 * keeps the analysis texts in fields read by the detail panel's handlers, and rebuilds the
 * ten-year period tabs, their LiunianFragment pages and the dot indicators. Every request sets the
 * date type to "0", the gender to "0" for the female radio and "1" otherwise, and the leap-month
 * flag to "1" or "0".
 */
package com.peldatro.geomanticomen.activitys.home.eightrank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.AppLog;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.common.DateTimePicker;
import com.peldatro.geomanticomen.common.GanzhiUtils;
import com.peldatro.geomanticomen.common.LunarUtils;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.home.TeacherSuggestActivity;
import com.peldatro.geomanticomen.request.PaipanRequest;
import com.peldatro.geomanticomen.model.Evaluation;
import com.peldatro.geomanticomen.custmizeviews.MyRadioGroup;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.response.BaziAnalysis;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Implements DateTimePicker.DateChangeListener so that the picker created in initViews, which is
 * handed this activity as its listener, reports each chosen time to onDateChanged.
 */
public class EightRankActivity extends GeomanticOmenBaseActivity implements
		DateTimePicker.DateChangeListener {

	/**
	 * Holds the Gregorian label, the lunar label and the birth time as yyyy-MM-dd HH:mm:ss between
	 * launches. initViews and the gender listener read it, and only onDateChanged writes it.
	 */
	private UserPrefs localCache;

	// 命盘主页
	private EditText nameInput;
	/**
	 * Checking a button in this group sets isKunzao and immediately sends a fresh request, so
	 * changing gender alone redraws the chart.
	 */
	private RadioGroup genderGroup;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private RelativeLayout gregorianLayout;
	private RelativeLayout lunarLayout;
	private TextView gregorianText;
	private TextView lunarText;
	private TextView minggongText;
	private TextView taiyuanText;
	private TextView shengxiaoText;
	/**
	 * Shows the eight_qianzao or eight_kunzao string to match the checked gender radio.
	 */
	private TextView kunzaoText;
	/**
	 * The chart grid is named by row then column. Row 1 takes the shiShen array in cells 1, 2 and
	 * 4. Rows 2 to 7 take the tianGan, diZhi, cangGan, changSheng, naYin and shiShen1 arrays, with
	 * one column per element in order.
	 */
	private TextView gridCell11;
	private TextView gridCell12;
	private TextView gridCell13;
	private TextView gridCell14;
	private TextView gridCell21;
	private TextView gridCell22;
	private TextView gridCell23;
	private TextView gridCell24;
	private TextView gridCell31;
	private TextView gridCell32;
	private TextView gridCell33;
	private TextView gridCell34;
	private TextView gridCell41;
	private TextView gridCell42;
	private TextView gridCell43;
	private TextView gridCell44;
	private TextView gridCell51;
	private TextView gridCell52;
	private TextView gridCell53;
	private TextView gridCell54;
	private TextView gridCell61;
	private TextView gridCell62;
	private TextView gridCell63;
	private TextView gridCell64;
	private TextView gridCell71;
	private TextView gridCell72;
	private TextView gridCell73;
	private TextView gridCell74;
	/**
	 * Both summary labels are drawn bold and filled straight from the analysis getters in onEvent.
	 */
	private TextView rizhuWangshuaiText;
	private TextView xiyongshenText;
	/**
	 * Horizontal container of the detail panel. The health, yearly-fortune and remedy topics
	 * scroll it to its right edge.
	 */
	private HorizontalScrollView scrollView;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Recreated on every result, together with its fragments, so the tabs always match the latest
	 * analysis.
	 */
	private RankPagerAdapter pagerAdapter;

	// 解说
	private RelativeLayout explainLayout;
	private TextView explainText;

	/**
	 * Five title/content pairs make up the detail panel. Only the yearly-fortune topic shows all
	 * five; every other topic hides the pairs it does not use.
	 */
	private TextView meiriTitle1;
	private TextView meiriTitle2;
	private TextView meiriTitle3;
	private TextView meiriTitle4;
	private TextView meiriTitle5;
	private TextView meiriContent1;
	private TextView meiriContent2;
	private TextView meiriContent3;
	private TextView meiriContent4;
	private TextView meiriContent5;

	/**
	 * Filled from the first eight entries of getJieQiList, and only when that list has at least
	 * eight entries.
	 */
	private TextView jieqiText1;
	private TextView jieqiText2;
	private TextView jieqiText3;
	private TextView jieqiText4;
	private TextView jieqiText5;
	private TextView jieqiText6;
	private TextView jieqiText7;
	private TextView jieqiText8;

	/**
	 * Made visible only at the end of onEvent, after the grid, tabs and dots are populated.
	 */
	private LinearLayout mingpanLayout;
	/**
	 * Entry rows that open the detail panel. Each one shows a single topic and checks that topic's
	 * radio button.
	 */
	private LinearLayout xinggeLayout;
	private LinearLayout hunyinLayout;
	private LinearLayout caiyunLayout;
	private LinearLayout shiyeLayout;
	private LinearLayout jiankangLayout;
	private LinearLayout yunshiLayout;
	private LinearLayout kaiyunLayout;

	/**
	 * Overlay panel holding the detail texts. meiriCancelButton hides it, while the entry rows and
	 * the radio group switch its content.
	 */
	private RelativeLayout meiriLayout;
	private LinearLayout dotLayout;
	private Button meiriCancelButton;
	/**
	 * Switches topics while the panel is open. Its listener, meiriChangeListener, is only attached
	 * once a result has arrived in onEvent.
	 */
	private MyRadioGroup meiriRadioGroup;
	private RadioButton xinggeRadio;
	private RadioButton hunyinRadio;
	private RadioButton caiyunRadio;
	private RadioButton radioShiye;
	private RadioButton radioJiankang;
	private RadioButton radioYunshi;
	private RadioButton radioKaiyun;

	/**
	 * Button 1 is shown only with the personality topic and button 2 only with the career topic.
	 * Each opens TeacherSuggestActivity with a different suggestion text from the latest analysis.
	 */
	private Button teacherSuggestButton1;
	private Button teacherSuggestButton2;

	/**
	 * Copied from dateTimePicker.isLunar() on each date change. It decides which of the two maps
	 * feeds which label.
	 */
	private boolean isLunar = false;
	/**
	 * True when the month text on the lunar side of the latest pick contains 闰. It becomes the
	 * request's leap-month flag.
	 */
	private boolean isLeapMonth = false;
	private DateTimePicker dateTimePicker;
	/**
	 * fragments and rankItems are cleared and rebuilt together in onEvent, so index i of each
	 * describes the same period; the adapter receives both lists.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private List<Evaluation> rankItems = new ArrayList<Evaluation>();
	/**
	 * Defaults to false, so the first request sent from initViews always carries gender "1" until
	 * the female radio is checked.
	 */
	private boolean isKunzao = false;
	/**
	 * Stays null until the first onDateChanged. The gender listener uses it when it is not blank
	 * and otherwise falls back to the cache or the current hour.
	 */
	private String birthTime;
	/**
	 * These stay zero unless initViews parses a cached birth time. They are passed to the
	 * DateTimePicker as its starting fields.
	 */
	private int birthYear = 0;
	private int birthMonth = 0;
	private int birthDay = 0;
	private int birthHour = 0;

	/**
	 * Holds one dot per pager page, and the index in this list equals the page position that
	 * onPageSelected receives.
	 */
	private List<ImageView> dotViews = new ArrayList<ImageView>();

	// 解读数据
	private String xinggeAnalysis;
	/**
	 * Texts copied out of the latest BaziAnalysis so that the panel's click handlers and
	 * meiriChangeListener show current values. They are null before the first result.
	 */
	private String hunyinGanxing;
	private String hunyinDuixiang;
	private String caiyunAnalysis;
	private String caiyunPocai;
	private String shiyeAnalysis;
	private String shiyeZhiwei;
	private String jiankangAnalysis;

	/**
	 * The five yunshi texts are shown together in the yearly-fortune view, while kaiyunMethod is
	 * shown on its own.
	 */
	private String yunshiZhongti;
	private String yunshiCaiyun;
	private String yunshiShiye;
	private String yunshiJiankang;
	private String yunshiGanqing;
	private String kaiyunMethod;

	/**
	 * Hands the base class a true flag and the id of this screen's root background view.
	 */
	public EightRankActivity() {
		super(true, R.id.rl_root_eight_rank_bg);
	}

	/**
	 * localCache has to be assigned before initViews, because initViews reads it at once to build
	 * the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be inflated before initViews, since every findViewById there
		// depends on it.
		setContentView(R.layout.activity_eight_rank);
		localCache = UserPrefs.getInstance(this);

		initViews();
	}

	/**
	 * Must run after setContentView and after localCache is assigned. It looks up the views, wires
	 * the back, explain, panel and gender handlers, and sends the startup request. It then parses
	 * the cached birth time into the DateTimePicker that both date rows open.
	 */
	private void initViews() {
		scrollView = (HorizontalScrollView) findViewById(R.id.hs_eight_meiriyunshi_bg);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_eight_rank_back);
		Button backButton = (Button) findViewById(R.id.btn_eight_rank_back);
		// The back button and the layout around it both finish the activity, so the larger area
		// closes the screen too.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EightRankActivity.this.finish();
			}
		});
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				EightRankActivity.this.finish();
			}
		});

		// 解说
		explainLayout = (RelativeLayout) findViewById(R.id.rl_eight_rank_explain_bg);
		explainText = (TextView) findViewById(R.id.tv_eight_rank_explain);
		// The explanation panel only toggles visibility: tapping explainText shows it and the
		// cancel button hides it. Nothing is reloaded either way.
		explainText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				explainLayout.setVisibility(View.VISIBLE);
			}
		});

		Button explainCancelButton = (Button) findViewById(R.id.btn_eigth_rank_cencal);
		explainCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				explainLayout.setVisibility(View.GONE);
			}
		});

		// 命盘主页
		nameInput = (EditText) findViewById(R.id.et_eight_rank_name);
		genderGroup = (RadioGroup) findViewById(R.id.rg_eight_rank_male);
		maleRadio = (RadioButton) findViewById(R.id.rb_eight_rank_male);
		femaleRadio = (RadioButton) findViewById(R.id.rb_eight_rank_female);
		gregorianLayout = (RelativeLayout) findViewById(R.id.rl_eight_rank_gregorian_calendar_bg);
		lunarLayout = (RelativeLayout) findViewById(R.id.rl_eight_rank_lunar_calendar_bg);
		gregorianText = (TextView) findViewById(R.id.tv_eight_rank_gregorian);
		lunarText = (TextView) findViewById(R.id.tv_eight_rank_lunar);
		minggongText = (TextView) findViewById(R.id.tv_eight_rank_minggong);
		taiyuanText = (TextView) findViewById(R.id.tv_eight_rank_taiyuan);
		shengxiaoText = (TextView) findViewById(R.id.tv_eight_rank_shengxiao);
		kunzaoText = (TextView) findViewById(R.id.tv_eight_mingpan_kunzao);
		mingpanLayout = (LinearLayout) findViewById(R.id.ll_eight_rank_mingpan_bg);

		// setFakeBoldText makes the Paint draw synthetic bold strokes, so the grid looks bold
		// whatever typeface the layout assigns.
		gridCell11 = (TextView) findViewById(R.id.tv_eight_1_1);
		gridCell11.getPaint().setFakeBoldText(true);
		gridCell12 = (TextView) findViewById(R.id.tv_eight_1_2);
		gridCell12.getPaint().setFakeBoldText(true);
		gridCell13 = (TextView) findViewById(R.id.tv_eight_1_3);
		gridCell13.getPaint().setFakeBoldText(true);
		gridCell14 = (TextView) findViewById(R.id.tv_eight_1_4);
		gridCell14.getPaint().setFakeBoldText(true);
		gridCell21 = (TextView) findViewById(R.id.tv_eight_2_1);
		gridCell21.getPaint().setFakeBoldText(true);
		gridCell22 = (TextView) findViewById(R.id.tv_eight_2_2);
		gridCell22.getPaint().setFakeBoldText(true);
		gridCell23 = (TextView) findViewById(R.id.tv_eight_2_3);
		gridCell23.getPaint().setFakeBoldText(true);
		gridCell24 = (TextView) findViewById(R.id.tv_eight_2_4);
		gridCell24.getPaint().setFakeBoldText(true);
		gridCell31 = (TextView) findViewById(R.id.tv_eight_3_1);
		gridCell31.getPaint().setFakeBoldText(true);
		gridCell32 = (TextView) findViewById(R.id.tv_eight_3_2);
		gridCell32.getPaint().setFakeBoldText(true);
		gridCell33 = (TextView) findViewById(R.id.tv_eight_3_3);
		gridCell33.getPaint().setFakeBoldText(true);
		gridCell34 = (TextView) findViewById(R.id.tv_eight_3_4);
		gridCell34.getPaint().setFakeBoldText(true);
		gridCell41 = (TextView) findViewById(R.id.tv_eight_4_1);
		gridCell41.getPaint().setFakeBoldText(true);
		gridCell42 = (TextView) findViewById(R.id.tv_eight_4_2);
		gridCell42.getPaint().setFakeBoldText(true);
		gridCell43 = (TextView) findViewById(R.id.tv_eight_4_3);
		gridCell43.getPaint().setFakeBoldText(true);
		gridCell44 = (TextView) findViewById(R.id.tv_eight_4_4);
		gridCell44.getPaint().setFakeBoldText(true);
		gridCell51 = (TextView) findViewById(R.id.tv_eight_5_1);
		gridCell51.getPaint().setFakeBoldText(true);
		gridCell52 = (TextView) findViewById(R.id.tv_eight_5_2);
		gridCell52.getPaint().setFakeBoldText(true);
		gridCell53 = (TextView) findViewById(R.id.tv_eight_5_3);
		gridCell53.getPaint().setFakeBoldText(true);
		gridCell54 = (TextView) findViewById(R.id.tv_eight_5_4);
		gridCell54.getPaint().setFakeBoldText(true);
		gridCell61 = (TextView) findViewById(R.id.tv_eight_6_1);
		gridCell61.getPaint().setFakeBoldText(true);
		gridCell62 = (TextView) findViewById(R.id.tv_eight_6_2);
		gridCell62.getPaint().setFakeBoldText(true);
		gridCell63 = (TextView) findViewById(R.id.tv_eight_6_3);
		gridCell63.getPaint().setFakeBoldText(true);
		gridCell64 = (TextView) findViewById(R.id.tv_eight_6_4);
		gridCell64.getPaint().setFakeBoldText(true);
		gridCell71 = (TextView) findViewById(R.id.tv_eight_7_1);
		gridCell71.getPaint().setFakeBoldText(true);
		gridCell72 = (TextView) findViewById(R.id.tv_eight_7_2);
		gridCell72.getPaint().setFakeBoldText(true);
		gridCell73 = (TextView) findViewById(R.id.tv_eight_7_3);
		gridCell73.getPaint().setFakeBoldText(true);
		gridCell74 = (TextView) findViewById(R.id.tv_eight_7_4);
		gridCell74.getPaint().setFakeBoldText(true);

		rizhuWangshuaiText = (TextView) findViewById(R.id.tv_eight_rank_rizhuwangshuai);
		xiyongshenText = (TextView) findViewById(R.id.tv_eight_xiyongshen);
		rizhuWangshuaiText.getPaint().setFakeBoldText(true);
		xiyongshenText.getPaint().setFakeBoldText(true);

		tabLayout = (TabLayout) findViewById(R.id.tl_eight_dayun);
		viewPager = (ViewPager) findViewById(R.id.vp_eight_liunian);
		dotLayout = (LinearLayout) findViewById(R.id.ll_eight_dotpoint);
		// Clears any children the layout declares here. onEvent clears the layout again before it
		// adds one dot per page.
		dotLayout.removeAllViews();

		jieqiText1 = (TextView) findViewById(R.id.tv_eight_jieqi1);
		jieqiText1.getPaint().setFakeBoldText(true);
		jieqiText2 = (TextView) findViewById(R.id.tv_eight_jieqi2);
		jieqiText2.getPaint().setFakeBoldText(true);
		jieqiText3 = (TextView) findViewById(R.id.tv_eight_jieqi3);
		jieqiText3.getPaint().setFakeBoldText(true);
		jieqiText4 = (TextView) findViewById(R.id.tv_eight_jieqi4);
		jieqiText4.getPaint().setFakeBoldText(true);
		jieqiText5 = (TextView) findViewById(R.id.tv_eight_jieqi5);
		jieqiText5.getPaint().setFakeBoldText(true);
		jieqiText6 = (TextView) findViewById(R.id.tv_eight_jieqi6);
		jieqiText6.getPaint().setFakeBoldText(true);
		jieqiText7 = (TextView) findViewById(R.id.tv_eight_jieqi7);
		jieqiText7.getPaint().setFakeBoldText(true);
		jieqiText8 = (TextView) findViewById(R.id.tv_eight_jieqi8);
		jieqiText8.getPaint().setFakeBoldText(true);

		xinggeLayout = (LinearLayout) findViewById(R.id.ll_eight_xingge);
		hunyinLayout = (LinearLayout) findViewById(R.id.ll_eight_hunyin);
		caiyunLayout = (LinearLayout) findViewById(R.id.ll_eight_caiyun);
		shiyeLayout = (LinearLayout) findViewById(R.id.ll_eight_shiye);
		jiankangLayout = (LinearLayout) findViewById(R.id.ll_eight_jiankang);
		yunshiLayout = (LinearLayout) findViewById(R.id.ll_eight_yunshi);
		kaiyunLayout = (LinearLayout) findViewById(R.id.ll_eight_kaiyun);

		meiriLayout = (RelativeLayout) findViewById(R.id.rl_eight_meiriyunshi_bg);
		meiriCancelButton = (Button) findViewById(R.id.btn_eight_meiriyunshi_cencal);
		meiriRadioGroup = (MyRadioGroup) findViewById(R.id.rg_eight_meiriyunshi);
		xinggeRadio = (RadioButton) findViewById(R.id.rbtn_eight_xingge);
		hunyinRadio = (RadioButton) findViewById(R.id.rbtn_eight_hunyin);
		caiyunRadio = (RadioButton) findViewById(R.id.rbtn_eight_caiyun);
		radioShiye = (RadioButton) findViewById(R.id.rbtn_eight_shiye);
		radioJiankang = (RadioButton) findViewById(R.id.rbtn_eight_jiankang);
		radioYunshi = (RadioButton) findViewById(R.id.rbtn_eight_yunshi);
		radioKaiyun = (RadioButton) findViewById(R.id.rbtn_eight_kaiyun);

		meiriTitle1 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_title1);
		meiriTitle2 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_title2);
		meiriTitle3 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_title3);
		meiriTitle4 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_title4);
		meiriTitle5 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_title5);
		meiriContent1 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_content1);
		meiriContent2 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_content2);
		meiriContent3 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_content3);
		meiriContent4 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_content4);
		meiriContent5 = (TextView) findViewById(R.id.tv_eight_meiriyunshi_content5);

		teacherSuggestButton1 = (Button) findViewById(R.id.btn_eight_teacher_suggest1);
		teacherSuggestButton2 = (Button) findViewById(R.id.btn_eight_teacher_suggest2);

		meiriCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				meiriLayout.setVisibility(View.GONE);
			}
		});

		// Each change recomputes the gender flag and rebuilds the whole request. The birth time
		// comes, in order of preference, from a time picked this session, the cached time, or the
		// current hour.
		genderGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							@IdRes int checkedId) {
						if (maleRadio.getId() == checkedId) {
							kunzaoText
									.setText(getResources().getString(
											R.string.eight_qianzao));
							isKunzao = false;
						} else if (femaleRadio.getId() == checkedId) {
							kunzaoText
									.setText(getResources().getString(
											R.string.eight_kunzao));
							isKunzao = true;
						}
						PaipanRequest paipanRequest = new PaipanRequest();
						paipanRequest.setDateType("0");
						if (isKunzao) {
							paipanRequest.setGender("0");
						} else {
							paipanRequest.setGender("1");
						}
						// The parse/format round trip normalizes birthTime to the zero-padded
						// pattern. If parsing throws, the request goes out with no birth time set,
						// and only the stack trace is printed.
						if (StringUtils.isNotBlank(birthTime)) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								paipanRequest.setBirthTime(simpleDateFormat
										.format(simpleDateFormat
												.parse(birthTime)));
							} catch (java.text.ParseException e) {
								e.printStackTrace();
							}

							if (isLeapMonth) {
								paipanRequest.setLeapMonth("1");
							} else {
								paipanRequest.setLeapMonth("0");
							}
						} else {
							// This branch is reached only when nothing was picked this session, so
							// the cached values from an earlier launch stand in for the pick.
							String cachedGregorianText = localCache.getGregorianText();
							String cachedLunarText = localCache.getLunarText();
							String cachedBirthTime = localCache.getBirthDateTime();
							if (StringUtils.isNotBlank(cachedGregorianText)) {
								paipanRequest.setBirthTime(cachedBirthTime);
								paipanRequest.setDateType("0");
								// A cached lunar label containing 闰 marks a leap month, which
								// matches the test onDateChanged applies before it writes that
								// label.
								if (cachedLunarText.contains("闰")) {
									paipanRequest.setLeapMonth("1");
								} else {
									paipanRequest.setLeapMonth("0");
								}
							} else {
								// Without a cache the current hour is used, built with no zero
								// padding. For example, month 3, day 5 and hour 9 give a string
								// ending in -3-5 9:00:00.
								Calendar cal = Calendar.getInstance();
								int year = cal.get(Calendar.YEAR);
								int month = cal.get(Calendar.MONTH) + 1;
								int day = cal.get(Calendar.DAY_OF_MONTH);
								int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
								String date = year + "-" + month + "-" + day
										+ " " + hourOfDay + ":00:00";
								paipanRequest.setBirthTime(date);
								paipanRequest.setDateType("0");
								// getLeapMonth yields -1 when the year has no leap month.
								// Otherwise the flag is "1" only when that leap month number
								// equals the current Gregorian month number.
								int leapMonth = LunarUtils.getLeapMonth(year);
								if (leapMonth != -1) {
									if (leapMonth == month) {
										paipanRequest.setLeapMonth("1");
									} else {
										paipanRequest.setLeapMonth("0");
									}
								} else {
									paipanRequest.setLeapMonth("0");
								}
							}
						}
						sendRequest(paipanRequest);
					}
				});

		// Startup request. It uses the same cache-or-current-hour fallback as the gender listener,
		// but also sets the two date labels.
		String cachedGregorianText = localCache.getGregorianText();
		String cachedLunarText = localCache.getLunarText();
		String cachedBirthTime = localCache.getBirthDateTime();
		if (StringUtils.isNotBlank(cachedGregorianText)) {
			PaipanRequest paipanRequest = new PaipanRequest();
			paipanRequest.setBirthTime(cachedBirthTime);
			paipanRequest.setDateType("0");
			if (cachedLunarText.contains("闰")) {
				paipanRequest.setLeapMonth("1");
			} else {
				paipanRequest.setLeapMonth("0");
			}
			if (isKunzao) {
				paipanRequest.setGender("0");
			} else {
				paipanRequest.setGender("1");
			}
			sendRequest(paipanRequest);
			// The labels are restored from the cached display strings rather than recomputed, so
			// they read exactly as they did when onDateChanged stored them.
			gregorianText.setText(cachedGregorianText);
			lunarText.setText(cachedLunarText);
		} else {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
			String date = year + "-" + month + "-" + day + " " + hourOfDay
					+ ":00:00";
			PaipanRequest paipanRequest = new PaipanRequest();
			paipanRequest.setBirthTime(date);
			paipanRequest.setDateType("0");
			int leapMonth = LunarUtils.getLeapMonth(year);
			if (leapMonth != -1) {
				if (leapMonth == month) {
					paipanRequest.setLeapMonth("1");
				} else {
					paipanRequest.setLeapMonth("0");
				}
			} else {
				paipanRequest.setLeapMonth("0");
			}
			if (isKunzao) {
				paipanRequest.setGender("0");
			} else {
				paipanRequest.setGender("1");
			}
			sendRequest(paipanRequest);
			// Builds both labels for the current hour. The Gregorian label uses 年月日时 units; the
			// lunar label is the ganzhi date, then the hour branch from getHourZhi, then 时.
			String date2 = year + "年" + month + "月" + day + "日" + hourOfDay
					+ "时";
			String ganzhiDate = GanzhiUtils.getGanzhiDate(year + "", month
					+ "", day + "");
			String hourZhi = LunarUtils.getHourZhi(hourOfDay);
			gregorianText.setText(date2);
			lunarText.setText(ganzhiDate + hourZhi + "时");
		}

		// Slices the cached time at fixed positions, which assumes the zero-padded yyyy-MM-dd
		// HH:mm:ss form that onDateChanged stores. For a stored value ending in -03-05 09:00:00,
		// this yields month 3, day 5 and hour 9. A shorter or differently laid-out string makes
		// substring or parseInt throw.
		if (StringUtils.isNotBlank(cachedBirthTime)) {
			birthYear = Integer.parseInt(cachedBirthTime.substring(0, 4));
			birthMonth = Integer.parseInt(cachedBirthTime.substring(5, 7));
			birthDay = Integer.parseInt(cachedBirthTime.substring(8, 10));
			birthHour = Integer.parseInt(cachedBirthTime.substring(11, 13));

			// The third argument is true only when a cached time was parsed. In the other branch
			// all four fields are still zero.
			dateTimePicker = new DateTimePicker(this, 0, true, birthYear,
					birthMonth, birthDay, birthHour, this);
		} else {
			dateTimePicker = new DateTimePicker(this, 0, false, birthYear,
					birthMonth, birthDay, birthHour, this);
		}
		// Both rows open the same picker and pass it the label that was tapped. Whichever row is
		// used, the result comes back through onDateChanged.
		gregorianLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dateTimePicker.show(gregorianText);
			}
		});
		lunarLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dateTimePicker.show(lunarText);
			}
		});
	}

	/**
	 * Reads year, month, day and hour from both maps and updates both labels. It stores the label
	 * texts and a normalized birth time in the cache, then sends a request using the current
	 * gender and leap-month flags. It relies on dateTimePicker having been created in initViews.
	 */
	@Override
	public void onDateChanged(HashMap<String, String> mapSolar,
			HashMap<String, String> mapLunar) {
		String year = mapSolar.get("year");
		String month = mapSolar.get("month");
		String day = mapSolar.get("day");
		String hour = mapSolar.get("hour");
		String year1 = mapLunar.get("year");
		String month1 = mapLunar.get("month");
		String day1 = mapLunar.get("day");
		String hour1 = mapLunar.get("hour");
		AppLog.debug("year: " + year + " month: " + month + " day: " + day
				+ " hour: " + hour);
		AppLog.debug("year1: " + year1 + " month1: " + month1 + " day1: "
				+ day1 + " hour1: " + hour1);
		// In lunar mode the first map feeds the lunar label and the leap test, and the second map
		// feeds the Gregorian label and birthTime. In Gregorian mode these roles are reversed.
		isLunar = dateTimePicker.isLunar();
		PaipanRequest paipanRequest = new PaipanRequest();
		if (isLunar) {
			// Drops the last character of the year text, parses the rest and adds one before
			// formatting. A value made of the digits S plus one trailing character is therefore
			// formatted as S + 1. If the remaining text is not numeric, parseInt throws.
			String ganzhiYear = GanzhiUtils.formatYear(
					(Integer.parseInt(year.substring(0, year.length() - 1)) + 1)
							+ "", "0", "0");
			String hourZhi = LunarUtils
					.getHourZhi(Integer.parseInt(hour.substring(0,
							hour.length() - 1)));
			// The hour text has its last character dropped and the number is mapped to an earthly
			// branch. The label ends with that branch followed by 时.
			String lunar = ganzhiYear + month + day + hourZhi + "时";
			lunarText.setText(lunar);
			gregorianText.setText(year1 + month1 + day1 + hour1);
			// The leap flag comes only from the month text on the lunar side.
			if (month.contains("闰")) {
				isLeapMonth = true;
			} else {
				isLeapMonth = false;
			}
			// birthTime is built from the Gregorian side's four values, whichever mode was picked.
			birthTime = LunarUtils.buildDateTime(year1, month1, day1, hour1);
			// The exact label texts are cached, which lets initViews restore them without
			// recomputing.
			localCache.setLunarText(ganzhiYear + month + day + hourZhi + "时");
			localCache.setGregorianText(year1 + month1 + day1 + hour1);
		} else {
			// This branch mirrors the lunar one with the maps swapped: the year and hour of the
			// second map feed the ganzhi year and hour branch.
			String ganzhiYear = GanzhiUtils
					.formatYear(
							(Integer.parseInt(year1.substring(0,
									year1.length() - 1)) + 1)
									+ "", "0", "0");
			String hourZhi = LunarUtils
					.getHourZhi(Integer.parseInt(hour1.substring(0,
							hour1.length() - 1)));
			String gregorian = year + month + day + hour;
			gregorianText.setText(gregorian);
			lunarText.setText(ganzhiYear + month1 + day1 + hourZhi + "时");
			if (month1.contains("闰")) {
				isLeapMonth = true;
			} else {
				isLeapMonth = false;
			}
			birthTime = LunarUtils.buildDateTime(year, month, day, hour);
			localCache.setLunarText(ganzhiYear + month1 + day1 + hourZhi + "时");
			localCache.setGregorianText(year + month + day + hour);
		}
		// Normalizes whatever buildDateTime returned, so a value ending in -3-5 9:00:00 becomes
		// -03-05 09:00:00. That zero-padded form is what initViews later slices by position. On a
		// ParseException, neither the cache nor the request receives a birth time.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			String formattedTime = simpleDateFormat.format(simpleDateFormat
					.parse(birthTime));
			localCache.setBirthDateTime(formattedTime);
			paipanRequest.setBirthTime(formattedTime);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		paipanRequest.setDateType("0");
		if (isLeapMonth) {
			paipanRequest.setLeapMonth("1");
		} else {
			paipanRequest.setLeapMonth("0");
		}
		if (isKunzao) {
			paipanRequest.setGender("0");
		} else {
			paipanRequest.setGender("1");
		}
		sendRequest(paipanRequest);
	}

	/**
	 * Renders a result and re-wires every handler that depends on it, so this can run repeatedly
	 * as new results arrive. It needs initViews to have run first, because every view field is
	 * used here.
	 */
	public void onEvent(final BaziAnalysis analysis) {
		String[] shiShenName = analysis.getShiShenArr();
		// Only three names are used, filling cells 1, 2 and 4, so cell 13 keeps whatever text it
		// already had.
		if (shiShenName.length >= 3) {
			gridCell11.setText(shiShenName[0]);
			gridCell12.setText(shiShenName[1]);
			gridCell14.setText(shiShenName[2]);
		}

		String[] tianGanName = analysis.getTianGanArr();
		// Each row is written only when its array is long enough. A shorter array leaves the row
		// showing the previous result.
		if (tianGanName.length >= 4) {
			gridCell21.setText(tianGanName[0]);
			gridCell22.setText(tianGanName[1]);
			gridCell23.setText(tianGanName[2]);
			gridCell24.setText(tianGanName[3]);
		}

		String[] diZhiName = analysis.getDiZhiArr();
		if (diZhiName.length >= 4) {
			gridCell31.setText(diZhiName[0]);
			gridCell32.setText(diZhiName[1]);
			gridCell33.setText(diZhiName[2]);
			gridCell34.setText(diZhiName[3]);
		}

		String[] cangGanName = analysis.getCangGanArr();
		if (cangGanName.length >= 4) {
			gridCell41.setText(cangGanName[0]);
			gridCell42.setText(cangGanName[1]);
			gridCell43.setText(cangGanName[2]);
			gridCell44.setText(cangGanName[3]);
		}

		String[] changShengName = analysis.getChangShengArr();
		if (changShengName.length >= 4) {
			gridCell51.setText(changShengName[0]);
			gridCell52.setText(changShengName[1]);
			gridCell53.setText(changShengName[2]);
			gridCell54.setText(changShengName[3]);
		}

		String[] naYinName = analysis.getNaYinArr();
		if (naYinName.length >= 4) {
			gridCell61.setText(naYinName[0]);
			gridCell62.setText(naYinName[1]);
			gridCell63.setText(naYinName[2]);
			gridCell64.setText(naYinName[3]);
		}

		String[] shiShen1Name = analysis.getShiShen1Arr();
		if (shiShen1Name.length >= 4) {
			gridCell71.setText(shiShen1Name[0]);
			gridCell72.setText(shiShen1Name[1]);
			gridCell73.setText(shiShen1Name[2]);
			gridCell74.setText(shiShen1Name[3]);
		}

		String[] yinLiName = analysis.getYinLiArr();
		// The zodiac label takes index 6, but only when the array has at least eight entries.
		if (yinLiName.length >= 8) {
			shengxiaoText.setText(yinLiName[6]);
		}

		minggongText.setText(analysis.getMingGong());
		taiyuanText.setText(analysis.getTaiYuan());
		xiyongshenText.setText(analysis.getXiYongShen());
		rizhuWangshuaiText.setText(analysis.getDayMasterStrength());

		// These are copied into fields because the panel handlers and meiriChangeListener read the
		// fields when they fire, rather than this call's analysis.
		xinggeAnalysis = analysis.getDailyPersonality();
		hunyinGanxing = analysis.getEmotionalAnalysis();
		hunyinDuixiang = analysis.getLoveAnalysis();
		caiyunAnalysis = analysis.getWealthAnalysis();
		caiyunPocai = analysis.getRuinAnalysis();
		shiyeAnalysis = analysis.getCareerAnalysis();
		shiyeZhiwei = analysis.getPositionAnalysis();

		jiankangAnalysis = analysis.getHealthAnalysis();
		yunshiZhongti = analysis.getTotalYunshi();
		yunshiCaiyun = analysis.getWealthYunshi();
		yunshiShiye = analysis.getCareerYunshi();
		yunshiJiankang = analysis.getHealthYunshi();
		yunshiGanqing = analysis.getEmotionalYunshi();
		kaiyunMethod = analysis.getFortuneMethod();
		// Both buttons capture this call's analysis. setOnClickListener replaces the previous
		// handler, so each click opens the suggestion text from the latest result.
		teacherSuggestButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EightRankActivity.this,
						TeacherSuggestActivity.class);
				intent.putExtra(
						"INTENT_EVERYDAY_SUGGEST_INFO",
						analysis.getDailySuggestion());
				startActivity(intent);
			}
		});
		teacherSuggestButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EightRankActivity.this,
						TeacherSuggestActivity.class);
				intent.putExtra(
						"INTENT_EVERYDAY_SUGGEST_INFO",
						analysis.getSuggestion());
				startActivity(intent);
			}
		});
		// Opens the panel on the personality topic. It uses one pair, and the personality topic is
		// the only one that shows button 1.
		xinggeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				xinggeRadio.setChecked(true);

				meiriTitle1.setText(R.string.eight_rizhutianganxingge);

				meiriContent1.setText(xinggeAnalysis);

				teacherSuggestButton1.setVisibility(View.VISIBLE);
				teacherSuggestButton2.setVisibility(View.GONE);

				meiriTitle2.setVisibility(View.GONE);
				meiriContent2.setVisibility(View.GONE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);
			}
		});
		// Marriage topic: two pairs, for emotion analysis and partner analysis, with no suggestion
		// button.
		hunyinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				hunyinRadio.setChecked(true);

				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);

				meiriTitle1.setText(R.string.eight_hunyin_ganxingfenxi);

				meiriContent1.setText(hunyinGanxing);

				meiriTitle2.setText(R.string.eight_hunyin_duixiangfenxi);

				meiriContent2.setText(hunyinDuixiang);

				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
			}
		});
		// Wealth topic: two pairs, for wealth analysis and loss analysis, with no suggestion
		// button.
		caiyunLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				caiyunRadio.setChecked(true);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);

				meiriTitle1.setText(R.string.eight_caiyun_caiyunfenxi);

				meiriContent1.setText(caiyunAnalysis);

				meiriTitle2.setText(R.string.eight_caiyun_pocaifenxi);

				meiriContent2.setText(caiyunPocai);

				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
			}
		});
		// Career topic: two pairs, for career analysis and position analysis. It is the only topic
		// that shows button 2.
		shiyeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				radioShiye.setChecked(true);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);

				meiriTitle1.setText(R.string.eight_shiye_shiyefenxi);

				meiriContent1.setText(shiyeAnalysis);

				meiriTitle2.setText(R.string.eight_shiye_zhiweifenxi);

				meiriContent2.setText(shiyeZhiwei);

				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.VISIBLE);
			}
		});
		// Health topic: one pair, with no button. The panel is then scrolled to its right edge.
		jiankangLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				radioJiankang.setChecked(true);

				meiriTitle1.setText(R.string.eight_jiankang_jiankangfenxi);

				meiriContent1.setText(jiankangAnalysis);

				meiriTitle2.setVisibility(View.GONE);
				meiriContent2.setVisibility(View.GONE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);

				// fullScroll(FOCUS_RIGHT) moves the horizontal scroll to its end.
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// Yearly-fortune topic: all five pairs are shown. Their titles reuse the wealth, career
		// and health title strings alongside the overall and emotion titles.
		yunshiLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				radioYunshi.setChecked(true);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);
				meiriTitle3.setVisibility(View.VISIBLE);
				meiriContent3.setVisibility(View.VISIBLE);
				meiriTitle4.setVisibility(View.VISIBLE);
				meiriContent4.setVisibility(View.VISIBLE);
				meiriTitle5.setVisibility(View.VISIBLE);
				meiriContent5.setVisibility(View.VISIBLE);

				meiriTitle1.setText(R.string.eight_liunianyunshi_zhongti);

				meiriContent1.setText(yunshiZhongti);

				meiriTitle2.setText(R.string.eight_caiyun_caiyunfenxi);

				meiriContent2.setText(yunshiCaiyun);
				meiriTitle3.setText(R.string.eight_shiye_shiyefenxi);

				meiriContent3.setText(yunshiShiye);

				meiriTitle4.setText(R.string.eight_jiankang_jiankangfenxi);

				meiriContent4.setText(yunshiJiankang);
				meiriTitle5.setText(R.string.eight_liunianyunshi_ganqing);

				meiriContent5.setText(yunshiGanqing);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);

				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// Remedy topic: one pair, with no button. The panel is scrolled right as for health.
		kaiyunLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				meiriLayout.setVisibility(View.VISIBLE);
				radioKaiyun.setChecked(true);

				meiriTitle1.setText(R.string.eight_kaiyunfangfa);

				meiriContent1.setText(kaiyunMethod);

				meiriTitle2.setVisibility(View.GONE);
				meiriContent2.setVisibility(View.GONE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);

				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// Attached here rather than in initViews, so switching topics before the first result has
		// no handler.
		meiriRadioGroup.setOnCheckedChangeListener(meiriChangeListener);

		// Both lists are cleared before they are rebuilt, so the pages from an earlier result are
		// not kept alongside the new ones.
		rankItems.clear();
		fragments.clear();

		List<String> jieqiList = analysis.getJieQiList();
		// The eight solar-term labels are written only when the list has at least eight entries;
		// otherwise they keep their old text.
		if (jieqiList.size() >= 8) {
			jieqiText1.setText(jieqiList.get(0));
			jieqiText2.setText(jieqiList.get(1));
			jieqiText3.setText(jieqiList.get(2));
			jieqiText4.setText(jieqiList.get(3));
			jieqiText5.setText(jieqiList.get(4));
			jieqiText6.setText(jieqiList.get(5));
			jieqiText7.setText(jieqiList.get(6));
			jieqiText8.setText(jieqiList.get(7));
		}

		// each dayun period spans ten years from the start year
		int periodStartYear = Integer.parseInt(analysis.getDaYunStartYear());
		List<String> dayunNamesList = analysis.getDayunList();
		for (int i = 0; i < dayunNamesList.size(); i++) {
			Evaluation item = new Evaluation(i + "", periodStartYear + "",
					dayunNamesList.get(i));
			rankItems.add(item);
			periodStartYear += 10;
		}

		// Each period gets one page, built from its item's id and getOperate value plus the shared
		// liunian data from the analysis.
		for (int i = 0; i < rankItems.size(); i++) {
			Fragment fragment = LiunianFragment.newInstance(rankItems.get(i)
					.getId(), rankItems.get(i).getOperate(),
					analysis.getLiuNian());
			fragments.add(fragment);
		}

		// In fixed mode the tabs share the bar width instead of scrolling.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		pagerAdapter = new RankPagerAdapter(fragments, rankItems,
				getSupportFragmentManager(), this);
		viewPager.setAdapter(pagerAdapter);
		// setupWithViewPager creates the tabs from the adapter, so the custom views below can only
		// be attached after this call.
		tabLayout.setupWithViewPager(viewPager);

		// Replaces each tab's content with the adapter's page view for the same index. The null
		// check skips any index that has no tab.
		for (int i = 0; i < rankItems.size(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(pagerAdapter.createPageView(i));
			}
		}

		// Selecting a tab moves the pager to the same position.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// The dots are rebuilt from scratch, one per fragment, so dotViews stays index-aligned
		// with the pages.
		dotViews.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < fragments.size(); i++) {
			addDotView(i);
		}

		// This setter replaces the previous page listener, so repeated results do not stack them;
		// the listener setupWithViewPager adds is kept apart and stays.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Every dot is reset to off before the selected one is turned on, so exactly one
				// dot shows as on. get(position) relies on the dot count matching the page count.
				for (ImageView imageView : dotViews) {
					imageView.setImageResource(R.drawable.eight_dot_off);
				}
				dotViews.get(position).setImageResource(R.drawable.banner_dot_on);
			}
		});
		// Reveals the chart section only now that everything in it has been filled.
		mingpanLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Panel topic switcher. Each case writes the same texts and visibilities as the matching entry
	 * row's handler, so a topic looks the same whichever way it was opened.
	 */
	private MyRadioGroup.OnCheckedChangeListener meiriChangeListener = new MyRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(MyRadioGroup group, int checkedId) {
			// Switches on the group's currently checked id rather than the checkedId argument. An
			// id with no case leaves the panel unchanged.
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rbtn_eight_xingge:
				meiriTitle1.setText(R.string.eight_rizhutianganxingge);

				meiriContent1.setText(xinggeAnalysis);
				teacherSuggestButton1.setVisibility(View.VISIBLE);
				meiriTitle2.setVisibility(View.GONE);
				meiriContent2.setVisibility(View.GONE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);

				break;
			case R.id.rbtn_eight_hunyin:
				meiriTitle1.setText(R.string.eight_hunyin_ganxingfenxi);

				meiriContent1.setText(hunyinGanxing);

				meiriTitle2.setText(R.string.eight_hunyin_duixiangfenxi);

				meiriContent2.setText(hunyinDuixiang);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
				break;
			case R.id.rbtn_eight_caiyun:
				meiriTitle1.setText(R.string.eight_caiyun_caiyunfenxi);

				meiriContent1.setText(caiyunAnalysis);

				meiriTitle2.setText(R.string.eight_caiyun_pocaifenxi);

				meiriContent2.setText(caiyunPocai);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
				break;
			case R.id.rbtn_eight_shiye:
				meiriTitle1.setText(R.string.eight_shiye_shiyefenxi);

				meiriContent1.setText(shiyeAnalysis);

				meiriTitle2.setText(R.string.eight_shiye_zhiweifenxi);
				meiriContent2.setText(shiyeZhiwei);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);
				teacherSuggestButton2.setVisibility(View.VISIBLE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);

				break;
			case R.id.rbtn_eight_jiankang:
				meiriTitle1.setText(R.string.eight_jiankang_jiankangfenxi);

				meiriContent1.setText(jiankangAnalysis);

				meiriTitle2.setVisibility(View.GONE);
				meiriContent2.setVisibility(View.GONE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
				scrollView.fullScroll(View.FOCUS_RIGHT);
				break;
			case R.id.rbtn_eight_yunshi:
				meiriTitle1.setText(R.string.eight_liunianyunshi_zhongti);

				meiriContent1.setText(yunshiZhongti);

				meiriTitle2.setText(R.string.eight_caiyun_caiyunfenxi);

				meiriContent2.setText(yunshiCaiyun);
				meiriTitle3.setText(R.string.eight_shiye_shiyefenxi);

				meiriContent3.setText(yunshiShiye);

				meiriTitle4.setText(R.string.eight_jiankang_jiankangfenxi);

				meiriContent4.setText(yunshiJiankang);
				meiriTitle5.setText(R.string.eight_liunianyunshi_ganqing);

				meiriContent5.setText(yunshiGanqing);
				meiriTitle2.setVisibility(View.VISIBLE);
				meiriContent2.setVisibility(View.VISIBLE);
				meiriTitle3.setVisibility(View.VISIBLE);
				meiriContent3.setVisibility(View.VISIBLE);
				meiriTitle4.setVisibility(View.VISIBLE);
				meiriContent4.setVisibility(View.VISIBLE);
				meiriTitle5.setVisibility(View.VISIBLE);
				meiriContent5.setVisibility(View.VISIBLE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
				scrollView.fullScroll(View.FOCUS_RIGHT);
				break;
			case R.id.rbtn_eight_kaiyun:
				meiriTitle1.setText(R.string.eight_kaiyunfangfa);
				meiriContent1.setText(kaiyunMethod);
				meiriTitle2.setVisibility(View.GONE);
				meiriContent2.setVisibility(View.GONE);
				meiriTitle3.setVisibility(View.GONE);
				meiriContent3.setVisibility(View.GONE);
				meiriTitle4.setVisibility(View.GONE);
				meiriContent4.setVisibility(View.GONE);
				meiriTitle5.setVisibility(View.GONE);
				meiriContent5.setVisibility(View.GONE);

				teacherSuggestButton1.setVisibility(View.GONE);
				teacherSuggestButton2.setVisibility(View.GONE);
				scrollView.fullScroll(View.FOCUS_RIGHT);
				break;
			}
		}
	};

	/**
	 * Adds one indicator dot for page i. Only the dot for page 0 starts in the on state, which
	 * matches the pager's initial page.
	 */
	private void addDotView(int i) {
		ImageView imageView = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		if (i == 0) {
			imageView.setImageResource(R.drawable.banner_dot_on);
		} else {
			imageView.setImageResource(R.drawable.eight_dot_off);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The horizontal margins are raw pixels, so the gap between dots changes with screen
		// density.
		param.setMargins(15, 0, 15, 0);
		dotViews.add(imageView);
		dotLayout.addView(imageView, param);
	}
}
