/*
 * Parses a profile reply into flat string fields. "event_total" and "event_undeal_count" come from
 * the top level, and twenty-six more are copied from the nested "user" object. Every string starts
 * as "" and is only overwritten when the response is not null, and each has a read-only getter.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.UserProfile;

public class UserProfileResponse extends JsonResponse {
    /**
     * Apart from USER_KEY, EVENT_TOTAL_KEY and EVENT_UNDEAL_COUNT_KEY, these constants name keys
     * inside the nested "user" object, not top-level keys.
     */
    private final static String CITY_KEY = "city";
    private final static String PUSH_TOKEN_KEY = "push_token";
    private final static String WECHAT_OPENID_KEY = "wechat_openid";
    private final static String WECHAT_UNIONID_KEY = "wechat_unionid";
    private final static String WECHAT_ACCESS_TOKEN_KEY = "wechat_access_token";
    private final static String WECHAT_REFRESH_TOKEN_KEY = "wechat_refresh_token";
    private final static String WEIBO_UID_KEY = "weibo_uid";
    private final static String WEIBO_ACCESS_TOKEN_KEY = "weibo_access_token";
    private final static String WEIBO_REFRESH_TOKEN_KEY = "weibo_refresh_token";
    /**
     * The "QQ_" keys mix casing ("QQ_uid", "QQ_unionId"). JSON key lookups are case-sensitive, so
     * these must match the reply exactly.
     */
    private final static String QQ_UID_KEY = "QQ_uid";
    private final static String QQ_OPENID_KEY = "QQ_openid";
    private final static String QQ_UNION_ID_KEY = "QQ_unionId";
    private final static String QQ_ACCESS_TOKEN_KEY = "QQ_access_token";
    private final static String CREATED_AT_KEY = "created_at";
    private final static String UPDATED_AT_KEY = "updated_at";
    private final static String RANK_KEY = "rank";
    private final static String SCORE_KEY = "score";
    private final static String USER_KEY = "user";
    private final static String EVENT_TOTAL_KEY = "event_total";
    private final static String EVENT_UNDEAL_COUNT_KEY = "event_undeal_count";
    /**
     * This is snake_case "user_id", while the login replies read "userId" at the top level.
     */
    private final static String USER_ID_KEY = "user_id";
    private final static String MOBILE_KEY = "mobile";
    private final static String NICKNAME_KEY = "nickname";
    private final static String NAME_KEY = "name";
    private final static String AVATAR_KEY = "avatar";
    private final static String BIRTHDAY_KEY = "birthday";
    private final static String LUNAR_BIRTHDAY_KEY = "lunar_birthday";
    private final static String SEX_KEY = "sex";
    private final static String PROVINCE_KEY = "province";
    private List<UserProfile> tags = new ArrayList<UserProfile>();
    /**
     * The counters are stored as the text returned by getParamString, with no numeric parsing, so
     * convert them where a number is needed.
     */
    private String eventTotal = "";
    private String eventUndealCount = "";
    private String userId = "";
    private String mobile = "";
    private String nickname = "";
    private String name = "";
    private String avatar = "";
    private String birthday = "";
    private String lunarBirthday = "";
    private String sex = "";
    private String province = "";
    private String city = "";
    private String pushToken = "";
    /**
     * Account identifiers and tokens are held as the strings optString returns, with no further
     * processing.
     */
    private String wechatOpenid = "";
    private String wechatUnionid = "";
    private String wechatAccessToken = "";
    private String wechatRefreshToken = "";
    private String weiboUid = "";
    private String weiboAccessToken = "";
    private String weiboRefreshToken = "";
    private String qqUid = "";
    private String qqOpenid = "";
    private String qqUnionId = "";
    private String qqAccessToken = "";
    /**
     * createdAt and updatedAt hold the reply's text as given; no date parsing happens here.
     */
    private String createdAt = "";
    private String updatedAt = "";
    /**
     * rank and score are also text, so "9" sorts after "10" unless a caller converts them to
     * numbers.
     */
    private String rank = "";
    private String score = "";

    /**
     * super(response) runs first. The values are looked up only afterward, through the inherited
     * getParamString and getParamObject.
     */
    public UserProfileResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            // The top-level counters are read through getParamString; everything after this line
            // comes from the nested object.
            eventTotal = getParamString(EVENT_TOTAL_KEY);
            eventUndealCount = getParamString(EVENT_UNDEAL_COUNT_KEY);
            // All later fields are read from userObject. Each optString call gives "" for a key
            // the object lacks, so a user object without "mobile" leaves mobile as "".
            final JSONObject userObject = getParamObject(USER_KEY);
            // optString turns non-string values into text, so a numeric user_id of 42 is stored as
            // "42".
            userId = userObject.optString(USER_ID_KEY);
            mobile = userObject.optString(MOBILE_KEY);
            nickname = userObject.optString(NICKNAME_KEY);
            name = userObject.optString(NAME_KEY);
            avatar = userObject.optString(AVATAR_KEY);
            birthday = userObject.optString(BIRTHDAY_KEY);
            lunarBirthday = userObject.optString(LUNAR_BIRTHDAY_KEY);
            sex = userObject.optString(SEX_KEY);
            province = userObject.optString(PROVINCE_KEY);
            city = userObject.optString(CITY_KEY);
            pushToken = userObject.optString(PUSH_TOKEN_KEY);
            // The eleven account fields are read in three prefixed blocks, "wechat_", "weibo_" and
            // "QQ_", all from the same user object.
            wechatOpenid = userObject.optString(WECHAT_OPENID_KEY);
            wechatUnionid = userObject.optString(WECHAT_UNIONID_KEY);
            wechatAccessToken = userObject.optString(WECHAT_ACCESS_TOKEN_KEY);
            wechatRefreshToken = userObject.optString(WECHAT_REFRESH_TOKEN_KEY);
            weiboUid = userObject.optString(WEIBO_UID_KEY);
            weiboAccessToken = userObject.optString(WEIBO_ACCESS_TOKEN_KEY);
            weiboRefreshToken = userObject.optString(WEIBO_REFRESH_TOKEN_KEY);
            qqUid = userObject.optString(QQ_UID_KEY);
            qqOpenid = userObject.optString(QQ_OPENID_KEY);
            qqUnionId = userObject.optString(QQ_UNION_ID_KEY);
            qqAccessToken = userObject.optString(QQ_ACCESS_TOKEN_KEY);
            createdAt = userObject.optString(CREATED_AT_KEY);
            updatedAt = userObject.optString(UPDATED_AT_KEY);
            rank = userObject.optString(RANK_KEY);
            score = userObject.optString(SCORE_KEY);
        }
    }

    public List<UserProfile> getTags() {
        return tags;
    }

    public void setTags(List<UserProfile> tags) {
        this.tags = tags;
    }

    /**
     * Getters return the stored strings directly; none of them re-reads the reply.
     */
    public String getEventTotal() {
        return eventTotal;
    }

    public String getEventUndealCount() {
        return eventUndealCount;
    }

    /**
     * userId and every field after it down to score come from the nested "user" object, not the
     * top level.
     */
    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public String getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * The prefixed account getters return "" whenever the reply's user object lacks that key.
     */
    public String getWechatOpenid() {
        return wechatOpenid;
    }

    public String getWechatUnionid() {
        return wechatUnionid;
    }

    public String getWechatAccessToken() {
        return wechatAccessToken;
    }

    public String getWechatRefreshToken() {
        return wechatRefreshToken;
    }

    public String getWeiboUid() {
        return weiboUid;
    }

    public String getWeiboAccessToken() {
        return weiboAccessToken;
    }

    public String getWeiboRefreshToken() {
        return weiboRefreshToken;
    }

    public String getQqUid() {
        return qqUid;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public String getQqUnionId() {
        return qqUnionId;
    }

    public String getQqAccessToken() {
        return qqAccessToken;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }
}
