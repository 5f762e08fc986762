/*
 * Turns one JSON response body into fields for a Bazi chart reading: eight comma-separated chart
 * lists, a few chart properties, the dayun block, the jieqi list and the self-test text sections.
 * All parsing happens once in the constructor. It reaches each key through the parent's
 * getParamString and getParamObject, and it uses the private stripQuotes helper to turn array text
 * into plain comma-separated values. The getters only hand back what the constructor stored.
 * Fields the constructor never reaches keep their initial values: empty strings, empty lists, or
 * null for the chart arrays.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bazi chart analysis response model.
 */
public class BaziAnalysis extends JsonResponse {
	/**
	 * Names the object that holds every self-test section; the constructor reads it last, after
	 * the chart and dayun data.
	 */
	private static final String KEY_ZICE_CONTENT = "ziceneirong";
	private static final String KEY_MARRIAGE = "hunyin";
	private static final String KEY_EMOTIONAL_ANALYSIS = "emotional_analysis";
	private static final String KEY_LOVE_ANALYSIS = "love_analysis";
	private static final String KEY_CAREER = "shiye";
	private static final String KEY_CAREER_ANALYSIS = "career_analysis";
	private static final String KEY_POSITION_ANALYSIS = "position_analysis";
	/**
	 * Key constants that share a value, such as the four "suggest" keys, are looked up in
	 * different JSON objects, so they do not collide.
	 */
	private static final String KEY_SUGGEST_CAREER = "suggest";
	private static final String KEY_CAIYUN = "caiyun";
	private static final String KEY_WEALTH_ANALYSIS = "wealth_analysis";
	private static final String KEY_SUGGEST_WEALTH = "suggest";
	private static final String KEY_RUIN_ANALYSIS = "ruin_analysis";
	private static final String KEY_HEALTH = "jiankang";
	private static final String KEY_HEALTH_SHORT = "health";
	private static final String KEY_EMOTIONAL_YUNSHI = "emotional";
	/**
	 * "dayun" names both the outer object and the list inside it; the outer one is read with
	 * getParamObject, the inner one with optString on that object.
	 */
	private static final String KEY_DAYUN = "dayun";
	private static final String KEY_DAYUN_LIST = "dayun";
	private static final String KEY_LIUNIAN = "liunian";
	private static final String KEY_LIUNIAN_NIANZHU = "liunian_nianzhu";
	private static final String KEY_QIYUN = "qiyun";
	private static final String KEY_JIEQI = "jieqi";
	private static final String KEY_SHISHEN_DAYUN = "shishen";
	private static final String KEY_HEALTH_ANALYSIS = "health_analysis";
	private static final String KEY_PERSONALITY_HIGHLIGHTS = "xinggetedian";
	private static final String KEY_PERSONALITY_TRAITS = "personality_traits";
	private static final String KEY_SUGGEST_PERSONALITY = "suggest";
	private static final String KEY_FORTUNE_METHOD_BLOCK = "kaiyunfangfa";
	private static final String KEY_FORTUNE_METHOD = "fortune_method";
	private static final String KEY_DAILY_PERSONALITY = "riganxingge";
	private static final String KEY_DAILY_TRAITS = "personality_traits";
	private static final String KEY_SUGGEST_DAILY = "suggest";
	private static final String KEY_LIUNIAN_FORTUNE = "liunianyunshi";
	private static final String KEY_YUNSHI_CAREER = "career";
	private static final String KEY_YUNSHI_TOTAL = "total";
	private static final String KEY_YUNSHI_WEALTH = "wealth";
	/**
	 * This top-level "shishen" feeds shiShenArr, while KEY_SHISHEN_DAYUN reads the same key name
	 * inside the dayun object to fill shiShenList.
	 */
	private static final String KEY_SHISHEN = "shishen";
	private static final String KEY_TIANGAN = "tiangan";
	private static final String KEY_DIZHI = "dizhi";
	private static final String KEY_CANGGAN = "canggan";
	private static final String KEY_CHANGSHENG = "changsheng";
	private static final String KEY_NAYIN = "nayin";
	private static final String KEY_SHISHEN_SECOND = "shishen1";
	private static final String KEY_YINLI = "yinli";
	private static final String KEY_MINGGONG = "minggong";
	private static final String KEY_TAIYUAN = "taiyuan";
	private static final String KEY_XIYONGSHEN = "xiyongshen";
	private static final String KEY_RIZHU_WANGSHUAI = "rizhuwangshuai";
	private static final String KEY_WANGSHUAI = "wangshuai";
	/**
	 * Chart arrays are filled in the order shiShen, tianGan, diZhi, cangGan, changSheng, naYin,
	 * shiShen1, yinLi, and each stays null if the constructor returned at or before its step.
	 */
	private String[] shiShenArr;
	private String[] tianGanArr;
	private String[] diZhiArr;
	private String[] cangGanArr;
	private String[] changShengArr;
	private String[] naYinArr;
	private String[] shiShen1Arr;
	private String[] yinLiArr;
	/**
	 * These top-level chart properties are read only after all eight chart lists were non-blank;
	 * otherwise they stay empty.
	 */
	private String mingGong = "";
	private String taiYuan = "";
	private String xiYongShen = "";
	private String dayMasterStrength = "";
	private String luckNote = "";
	private String lifeNote = "";
	private String emotionalAnalysis = "";
	private String loveAnalysis = "";
	private String loveNote = "";
	private String careerAnalysis = "";
	private String positionAnalysis = "";
	private String suggestion = "";
	private String careerNote = "";
	private String wealthAnalysis = "";
	private String wealthSuggestion = "";
	private String ruinAnalysis = "";
	private String healthSuggestion = "";
	private String healthAnalysis = "";
	private String wealthNote = "";
	private String personalityTraits = "";
	private String personalitySuggestion = "";
	private String healthNote = "";
	private String fortuneMethod = "";
	private String fortuneNote = "";
	private String dailyPersonality = "";
	private String dailySuggestion = "";
	private String personalityNote = "";
	private String careerYunshi = "";
	private String totalYunshi = "";
	private String wealthYunshi = "";
	private String healthYunshi = "";
	private String emotionalYunshi = "";
	/**
	 * The lists start empty and only the constructor appends to them, so their getters never
	 * return null.
	 */
	private List<String> dayunList = new ArrayList<String>();
	/**
	 * Read from inside the dayun object rather than from the top level, as are liuNianNianZhu and
	 * daYunStartYear.
	 */
	private String liuNian = "";
	private String liuNianNianZhu = "";
	private List<String> shiShenList = new ArrayList<String>();
	private List<String> jieQiList = new ArrayList<String>();
	private String daYunStartYear = "";
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public BaziAnalysis(String json) throws JSONException {
		super(json);
		// A null json skips all parsing and leaves every field at its initial value.
		if (null != json) {
			// 十神
			String shiShen = getParamString(KEY_SHISHEN);
			// Each chart list is required in turn, and the first blank one makes the constructor
			// return, so every field assigned after that point keeps its initial value. For
			// example, if dizhi is blank, shiShenArr and tianGanArr are set but the other six
			// arrays stay null, mingGong and all text fields stay empty, and all three lists stay
			// empty.
			if (StringUtils.isBlank(shiShen)) {
				return;
			}
			// Array text such as ["a","b"] becomes a,b and then splits into {"a","b"}. An element
			// holding a comma would split in two, and "[]" gives a one-element array holding an
			// empty string because "".split(",") returns {""}.
			shiShen = stripQuotes(shiShen);
			this.shiShenArr = shiShen.split(",");
			// 天干，地支，藏干，长生，纳音，十神，阴历
			String tianGan = getParamString(KEY_TIANGAN);
			if (StringUtils.isBlank(tianGan)) {
				return;
			}
			tianGan = stripQuotes(tianGan);
			this.tianGanArr = tianGan.split(",");
			String diZhi = getParamString(KEY_DIZHI);
			if (StringUtils.isBlank(diZhi)) {
				return;
			}
			diZhi = stripQuotes(diZhi);
			this.diZhiArr = diZhi.split(",");
			String cangGan = getParamString(KEY_CANGGAN);
			if (StringUtils.isBlank(cangGan)) {
				return;
			}
			cangGan = stripQuotes(cangGan);
			this.cangGanArr = cangGan.split(",");
			String changSheng = getParamString(KEY_CHANGSHENG);
			if (StringUtils.isBlank(changSheng)) {
				return;
			}
			changSheng = stripQuotes(changSheng);
			this.changShengArr = changSheng.split(",");
			String naYin = getParamString(KEY_NAYIN);
			if (StringUtils.isBlank(naYin)) {
				return;
			}
			naYin = stripQuotes(naYin);
			this.naYinArr = naYin.split(",");
			String shiShen1 = getParamString(KEY_SHISHEN_SECOND);
			if (StringUtils.isBlank(shiShen1)) {
				return;
			}
			shiShen1 = stripQuotes(shiShen1);
			this.shiShen1Arr = shiShen1.split(",");
			String yinli = getParamString(KEY_YINLI);
			if (StringUtils.isBlank(yinli)) {
				return;
			}
			yinli = stripQuotes(yinli);
			this.yinLiArr = yinli.split(",");
			// 命宫，胎元，喜用神，日主旺衰
			mingGong = getParamString(KEY_MINGGONG);
			taiYuan = getParamString(KEY_TAIYUAN);
			xiYongShen = getParamString(KEY_XIYONGSHEN);
			// dayMasterJson is dereferenced directly, so the rizhuwangshuai entry must come back
			// as an object here; optString yields an empty string when wangshuai is missing inside
			// it.
			JSONObject dayMasterJson = getParamObject(KEY_RIZHU_WANGSHUAI);
			dayMasterStrength = dayMasterJson.optString(KEY_WANGSHUAI);
			
			// 大运，十神，流年
			JSONObject dayUnJson = getParamObject(KEY_DAYUN);
			String dayun = dayUnJson.optString(KEY_DAYUN_LIST);
			// The list is parsed only when its text is neither blank (key absent) nor "null". It
			// then gets the same bracket and quote stripping as the chart lists, and elements are
			// added in their original order.
			if (StringUtils.isNotBlank(dayun) && !dayun.equals("null")) {
				dayun = stripQuotes(dayun);
				final String[] dayunInfo = dayun.split(",");
				for (int index = 0; index < dayunInfo.length; index++) {
					dayunList.add(dayunInfo[index]);
				}
			}
			String shiShenInfo = dayUnJson.optString(KEY_SHISHEN_DAYUN);
			// Follows the same rule as the dayun list: blank text or the literal "null" leaves
			// shiShenList empty.
			if (StringUtils.isNotBlank(shiShenInfo) && !shiShenInfo.equals("null")) {
				shiShenInfo = stripQuotes(shiShenInfo);
				final String[] shiShenArray = shiShenInfo.split(",");
				for (int index = 0; index < shiShenArray.length; index++) {
					shiShenList.add(shiShenArray[index]);
				}
			}
			// optString gives an empty string for a missing key, so these three fields never
			// become null.
			liuNian = dayUnJson.optString(KEY_LIUNIAN);
			liuNianNianZhu = dayUnJson.optString(KEY_LIUNIAN_NIANZHU);
			daYunStartYear = dayUnJson.optString(KEY_QIYUN);
			// 节气: array text like the chart lists, kept in order.
			String jieQi = getParamString(KEY_JIEQI);
			if (StringUtils.isNotBlank(jieQi)) {
				final String[] jieQiArray = stripQuotes(jieQi).split(",");
				for (int index = 0; index < jieQiArray.length; index++) {
					jieQiList.add(jieQiArray[index]);
				}
			}
			// 自测内容：婚姻，事业，财运，健康，开运方法，性格，流年运势
			JSONObject jsonObj =  getParamObject(KEY_ZICE_CONTENT);
			// 婚姻
			if (!jsonObj.isNull(KEY_MARRIAGE)) {
				// Each self-test section is optional, and a section that is absent or null keeps its
				// fields empty. A section that is present but not a JSON object makes
				// getJSONObject throw JSONException, which leaves the constructor.
				JSONObject marriage = jsonObj.getJSONObject(KEY_MARRIAGE);
				emotionalAnalysis = marriage.optString(KEY_EMOTIONAL_ANALYSIS);
				loveAnalysis = marriage.optString(KEY_LOVE_ANALYSIS);
			}
			// 事业
			if(!jsonObj.isNull(KEY_CAREER)) {
				JSONObject career = jsonObj.getJSONObject(KEY_CAREER);
				careerAnalysis = career.optString(KEY_CAREER_ANALYSIS);
				positionAnalysis = career.optString(KEY_POSITION_ANALYSIS);
				suggestion = career.optString(KEY_SUGGEST_CAREER);
			}
			// 财运
			if (!jsonObj.isNull(KEY_CAIYUN)) {
				// The caiyun section fills three fields, and its "suggest" value goes to
				// wealthSuggestion, separate from the career section's suggestion.
				JSONObject fortune = jsonObj.getJSONObject(KEY_CAIYUN);
				wealthAnalysis = fortune.optString(KEY_WEALTH_ANALYSIS);
				ruinAnalysis = fortune.optString(KEY_RUIN_ANALYSIS);
				wealthSuggestion = fortune.optString(KEY_SUGGEST_WEALTH);
			}
			// 健康
			if (!jsonObj.isNull(KEY_HEALTH)) {
				// Only health_analysis is read from the jiankang section, so healthSuggestion is
				// not filled here.
				JSONObject healthJson = jsonObj.getJSONObject(KEY_HEALTH);
				healthAnalysis = healthJson.optString(KEY_HEALTH_ANALYSIS);
			}	
			// 开运方法
			if (!jsonObj.isNull(KEY_FORTUNE_METHOD_BLOCK)) {
				JSONObject method = jsonObj.getJSONObject(KEY_FORTUNE_METHOD_BLOCK);
				fortuneMethod = method.optString(KEY_FORTUNE_METHOD);
			}	
			// 性格特点
			if (!jsonObj.isNull(KEY_PERSONALITY_HIGHLIGHTS)) {
				JSONObject personality = jsonObj.getJSONObject(KEY_PERSONALITY_HIGHLIGHTS);
				personalityTraits = personality.optString(KEY_PERSONALITY_TRAITS);
				personalitySuggestion = personality.optString(KEY_SUGGEST_PERSONALITY);
			}
			// 日干性格
			if (!jsonObj.isNull(KEY_DAILY_PERSONALITY)) {
				JSONObject daily = jsonObj.getJSONObject(KEY_DAILY_PERSONALITY);
				dailyPersonality = daily.optString(KEY_DAILY_TRAITS);
				dailySuggestion = daily.optString(KEY_SUGGEST_DAILY);
			}
			// 流年运势
			if (!jsonObj.isNull(KEY_LIUNIAN_FORTUNE)) {
				// Health and emotional values in this section use the short keys "health" and
				// "emotional", unlike the longer *_analysis keys of the other sections.
				JSONObject yunshi = jsonObj.getJSONObject(KEY_LIUNIAN_FORTUNE);
				careerYunshi = yunshi.optString(KEY_YUNSHI_CAREER);
				totalYunshi = yunshi.optString(KEY_YUNSHI_TOTAL);
				wealthYunshi = yunshi.optString(KEY_YUNSHI_WEALTH);
				healthYunshi = yunshi.optString(KEY_HEALTH_SHORT);
				emotionalYunshi = yunshi.optString(KEY_EMOTIONAL_YUNSHI);
			}
		}
	}
	/**
	 * Convenience: Get shiShen array.
	 */
	public String[] getShiShenArr() {
		// Returns the internal array itself, so changes a caller makes to its elements are seen by
		// later callers.
		return shiShenArr;
	}
	
	/**
	 * Convenience: Get tianGan array.
	 */
	public String[] getTianGanArr() {
		// Null whenever this key or any chart key read before it was blank, and the same holds for
		// each array getter below.
		return tianGanArr;
	}
	
	/**
	 * Convenience: Get diZhi array.
	 */
	public String[] getDiZhiArr() {
		return diZhiArr;
	}
	
	/**
	 * Convenience: Get cangGan array.
	 */
	public String[] getCangGanArr() {
		return cangGanArr;
	}
	
	/**
	 * Convenience: Get changSheng array.
	 */
	public String[] getChangShengArr() {
		return changShengArr;
	}
	
	/**
	 * Convenience: Get naYin array.
	 */
	public String[] getNaYinArr() {
		return naYinArr;
	}
	
	/**
	 * Convenience: Get shiShen1Arr array.
	 */
	public String[] getShiShen1Arr() {
		return shiShen1Arr;
	}
	
	/**
	 * Convenience: Get yinLiArr array.
	 */
	public String[] getYinLiArr() {
		return yinLiArr;
	}
	
	
	/**
	 * Convenience: Get mingGong.
	 */
	public String  getMingGong() {
		// Empty when any of the eight chart lists was blank, since the constructor returns before
		// reading it.
		return mingGong;
	}
	
	
	/**
	 * Convenience: Get taiYuan.
	 */
	public String  getTaiYuan() {
		return taiYuan;
	}
	
	/**
	 * Convenience: Get xiYongShen.
	 */
	public String  getXiYongShen() {
		return xiYongShen;
	}
	
	/**
	 * Convenience: Get dayMasterStrength.
	 */
	public String  getDayMasterStrength() {
		// Holds the wangshuai value from inside the rizhuwangshuai object, not a top-level key.
		return dayMasterStrength;
	}
	
	/**
	 * Convenience: Get lifeNote(辞决).
	 */
	public String  getLifeNote() {
		return lifeNote;
	}
	
	/**
	 * Convenience: Get emotionalAnalysis(感情分析).
	 */
	public String  getEmotionalAnalysis() {
		return emotionalAnalysis;
	}
	
	/**
	 * Convenience: Get loveAnalysis(爱情分析).
	 */
	public String  getLoveAnalysis() {
		return loveAnalysis;
	}
	
	
	/**
	 * Convenience: Get loveNote(爱情批注).
	 */
	public String  getLoveNote() {
		return loveNote;
	}
	
	/**
	 * Convenience: Get  careerAnalysis(事业分析).
	 */
	public String  getCareerAnalysis() {
		return careerAnalysis;
	}
	
	/**
	 * Convenience: Get positionAnalysis(地位分析).
	 */
	public String  getPositionAnalysis() {
		return positionAnalysis;
	}
	
	/**
	 * Convenience: Get suggestion(建议).
	 */
	public String  getSuggestion() {
		return suggestion;
	}
	
	/**
	 * Convenience: Get careerNote(事业批注).
	 */
	public String  getCareerNote() {
		return careerNote;
	}
	
	/**
	 * Convenience: Get wealthAnalysis( 财运分析).
	 */
	public String  getWealthAnalysis() {
		return wealthAnalysis;
	}
	
	/**
	 * Convenience: Get wealthSuggestion(财运建议).
	 */
	public String  getWealthSuggestion() {
		return wealthSuggestion;
	}
	
	/**
	 * Convenience: Get ruinAnalysis(破财因素).
	 */
	public String  getRuinAnalysis() {
		return ruinAnalysis;
	}
	
	/**
	 * Convenience: Get healthSuggestion(健康建议).
	 */
	public String  getHealthSuggestion() {
		return healthSuggestion;
	}

	/**
	 * Convenience: Get healthAnalysis(健康分析).
	 */
	public String  getHealthAnalysis() {
		return healthAnalysis;
	}
	
	/**
	 * Convenience: Get wealthNote(财运批注).
	 */
	public String  getWealthNote() {
		return wealthNote;
	}

	/**
	 * Convenience: Get personalityTraits(性格特质).
	 */
	public String  getPersonalityTraits() {
		return personalityTraits;
	}

	/**
	 * Convenience: Get personalitySuggestion(性格建议).
	 */
	public String  getPersonalitySuggestion() {
		return personalitySuggestion;
	}

	/**
	 * Convenience: Get fortuneMethod(开运方法).
	 */
	public String  getFortuneMethod() {
		return fortuneMethod;
	}

	/**
	 * Convenience: Get dailyPersonality(日干性格).
	 */
	public String  getDailyPersonality() {
		return dailyPersonality;
	}
	
	/**
	 * Convenience: Get dailySuggestion(日干性格建议).
	 */
	public String  getDailySuggestion() {
		return dailySuggestion;
	}
	
	/**
	 * Convenience: Get careerYunshi(今年事业运).
	 */
	public String  getCareerYunshi() {
		return careerYunshi;
	}
	
	/**
	 * Convenience: Get totalYunshi(今年总运).
	 */
	public String  getTotalYunshi() {
		return totalYunshi;
	}
	
	/**
	 * Convenience: Get wealthYunshi(今年财运).
	 */
	public String  getWealthYunshi() {
		return wealthYunshi;
	}
	
	/**
	 * Convenience: Get healthYunshi(今年健康).
	 */
	public String  getHealthYunshi() {
		return healthYunshi;
	}
	
	/**
	 * Convenience: Get emotionalYunshi(流年感情).
	 */
	public String  getEmotionalYunshi() {
		return emotionalYunshi;
	}
	
	/**
	 * Convenience: Get dayunList(大运）.
	 */
	public List<String> getDayunList() {
		// Returns the live list, so a caller that adds or removes elements changes what later
		// calls return.
		return dayunList;
	}
	
	/**
	 * Convenience: Get liuNian(流年).
	 */
	public String  getLiuNian() {
		return liuNian;
	}

	/**
	 * Convenience: Get liuNianNianZhu(流年年柱).
	 */
	public String  getLiuNianNianZhu() {
		return liuNianNianZhu;
	}
	
	/**
	 * Convenience: Get shiShenList（十神）.
	 */
	public List<String> getShiShenList() {
		return shiShenList;
	}

	/**
	 * Convenience: Get jieQiList（节气）.
	 */
	public List<String> getJieQiList() {
		// Elements keep the order they had in the jieqi array text after bracket and quote
		// stripping.
		return jieQiList;
	}

	/**
	 * Convenience: Get daYunStartYear（起运年）.
	 */
	public String  getDaYunStartYear() {
		// Holds the raw qiyun text from the dayun object; it is not parsed as a number.
		return daYunStartYear;
	}
		
	/**
	 * Convenience: Remove the enclosing brackets and all quotes.
	 */
	private String stripQuotes(final String baseStr) {
		// Returns null for blank input, and the constructor only calls it after a non-blank check.
		// It drops the first and last characters as the enclosing brackets, then removes every
		// double quote, including ones inside values. A one-character input makes substring(1, 0)
		// throw StringIndexOutOfBoundsException.
		String outputStr = null;
		if (StringUtils.isNotBlank(baseStr)) {
			outputStr = baseStr.substring(1, baseStr.length() - 1);
			outputStr = outputStr.replaceAll("\"", "");
		}
		return outputStr;
	}
}
