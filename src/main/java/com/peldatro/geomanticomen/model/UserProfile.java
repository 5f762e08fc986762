/*
 * Holds a user's profile as strings: personal details, a push token, login ids and tokens for
 * three third-party accounts, and creation and update times. The JSON constructor reads each field
 * from its snake_case key, except the qq fields, whose keys carry an upper-case prefix. The
 * seven-argument constructor fills only basic personal fields and leaves the rest empty. There are
 * no setters, so a profile is fixed once built.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements Serializable {

    private String userId = "";
    private String mobile = "";
    private String nickname = "";
    private String avatar = "";
    private String birthday = "";
    /**
     * Kept separately from birthday; both stay as text with no conversion between them.
     */
    private String lunarBirthday = "";
    private String sex = "";
    private String province = "";
    private String city = "";

    /**
     * The fields from here to qqAccessToken are set only by the JSON constructor.
     */
    private String pushToken = "";
    private String wechatOpenid = "";
    private String wechatUnionid = "";
    /**
     * Because the class is Serializable and these fields are not transient, serializing a profile
     * writes the access and refresh tokens along with everything else.
     */
    private String wechatAccessToken = "";
    private String wechatRefreshToken = "";
    private String weiboUid = "";
    private String weiboAccessToken = "";
    private String weiboRefreshToken = "";
    private String qqUid = "";
    private String qqOpenid = "";

    private String qqUnionId = "";
    private String qqAccessToken = "";

    private String createdAt = "";
    private String updatedAt = "";

    /**
     * Leaves lunarBirthday, province, the push token, every third-party field and both timestamps
     * empty.
     */
    public UserProfile(String userId, String mobile, String nickname, String avatar, String birthday, String sex, String city) {
        this.userId = userId;
        this.mobile = mobile;
        this.nickname = nickname;
        this.avatar = avatar;
        this.birthday = birthday;
        this.sex = sex;
        this.city = city;
    }

    private static final String userIdKey = "user_id";
    private static final String mobileKey = "mobile";
    private static final String nicknameKey = "nickname";
    private static final String avatarKey = "avatar";
    private static final String birthdayKey = "birthday";
    private static final String lunarBirthdayKey = "lunar_birthday";
    private static final String sexKey = "sex";
    private static final String provinceKey = "province";
    private static final String cityKey = "city";
    private static final String pushTokenKey = "push_token";
    private static final String wechatOpenidKey = "wechat_openid";
    private static final String wechatUnionidKey = "wechat_unionid";
    private static final String wechatAccessTokenKey = "wechat_access_token";
    private static final String wechatRefreshTokenKey = "wechat_refresh_token";
    private static final String weiboUidKey = "weibo_uid";
    private static final String weiboAccessTokenKey = "weibo_access_token";
    private static final String weiboRefreshTokenKey = "weibo_refresh_token";

    /**
     * These keys use an upper-case "QQ_" prefix and mixed case; JSON keys are case-sensitive, so
     * the payload must match them exactly.
     */
    private static final String qqUidKey = "QQ_uid";
    private static final String qqOpenidKey = "QQ_openid";
    private static final String qqUnionIdKey = "QQ_unionId";
    private static final String qqAccessTokenKey = "QQ_access_token";

    private static final String createdAtKey = "created_at";
    private static final String updatedAtKey = "updated_at";

    /**
     * optString turns a missing key into "", so every field but avatar tolerates an absent key.
     */
    public UserProfile(JSONObject jsonObject) throws JSONException {
        // user_id is read as text even when the server sends a number, since optString converts
        // the value to a string.
        this.userId = jsonObject.optString(userIdKey);
        this.mobile = jsonObject.optString(mobileKey);
        this.nickname = jsonObject.optString(nicknameKey);
        // getString throws JSONException when avatar is absent, so a payload without it fails the
        // whole constructor and no profile is built; hence the throws clause.
        this.avatar = jsonObject.getString(avatarKey);
        this.birthday = jsonObject.optString(birthdayKey);
        this.lunarBirthday = jsonObject.optString(lunarBirthdayKey);
        this.sex = jsonObject.optString(sexKey);
        this.province = jsonObject.optString(provinceKey);
        this.city = jsonObject.optString(cityKey);
        this.pushToken = jsonObject.optString(pushTokenKey);
        this.wechatOpenid = jsonObject.optString(wechatOpenidKey);
        this.wechatUnionid = jsonObject.optString(wechatUnionidKey);
        this.wechatAccessToken = jsonObject.optString(wechatAccessTokenKey);
        this.wechatRefreshToken = jsonObject.optString(wechatRefreshTokenKey);
        this.weiboUid = jsonObject.optString(weiboUidKey);
        this.weiboAccessToken = jsonObject.optString(weiboAccessTokenKey);
        this.weiboRefreshToken = jsonObject.optString(weiboRefreshTokenKey);
        this.qqUid = jsonObject.optString(qqUidKey);
        this.qqOpenid = jsonObject.optString(qqOpenidKey);
        this.qqUnionId = jsonObject.optString(qqUnionIdKey);
        this.qqAccessToken = jsonObject.optString(qqAccessTokenKey);
        // Timestamps stay as the text the server sent; nothing here parses them.
        this.createdAt = jsonObject.optString(createdAtKey);
        this.updatedAt = jsonObject.optString(updatedAtKey);
    }

    /**
     * Getters return the stored strings directly without conversion.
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
}
