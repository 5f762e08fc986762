/*
 * Reads six strings from one nested object under the "meiriyuncheng" key of the reply and exposes
 * each through its own getter. Every field starts as "" and keeps that value when the response is
 * null.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

public class DailyFortuneResponse extends JsonResponse {
    /**
     * These are key names inside the nested object; only DAILY_FORTUNE_KEY names a top-level key.
     */
    private final static String SHISHEN_KEY = "shishen";
    private final static String DAILY_FORTUNE_KEY = "meiriyuncheng";
    private final static String LOVE_KEY = "love";
    private final static String CAREER_KEY = "career";
    private final static String FORTUNE_KEY = "fortune";
    private final static String COLOR_KEY = "color";
    private final static String MASCOT_KEY = "mascot";
    private String shishen = "";
    private String love = "";
    private String career = "";
    private String fortune = "";
    private String color = "";
    private String mascot = "";

    public DailyFortuneResponse(String response) throws JSONException {
        super(response);

        // With a null response the nested object is never looked up.
        if(response != null) {
            // All six fields come from this one nested object.
            final JSONObject dailyObject = getParamObject(DAILY_FORTUNE_KEY);
            // optString gives "" for an absent key and turns non-string values into text, so a
            // number 3 stored under "love" becomes "3".
            shishen = dailyObject.optString(SHISHEN_KEY);
            love = dailyObject.optString(LOVE_KEY);
            career = dailyObject.optString(CAREER_KEY);
            fortune = dailyObject.optString(FORTUNE_KEY);
            color = dailyObject.optString(COLOR_KEY);
            mascot = dailyObject.optString(MASCOT_KEY);
        }
    }

    public String getShishen() {
        return shishen;
    }

    public String getLove() {
        return love;
    }

    public String getCareer() {
        return career;
    }

    public String getFortune() {
        return fortune;
    }

    public String getColor() {
        return color;
    }

    public String getMascot() {
        return mascot;
    }
}
