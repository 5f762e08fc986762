/*
 * Reads and writes the signed-in user's profile and session values as strings in the framework
 * Storage's UserTable, through one lazily created shared instance. Each getter and setter pair
 * maps to one key constant, and this class does no caching, so every call goes straight to
 * storage. Login state is derived rather than stored: isLoggedIn checks the access token, and
 * hasPhoneNumber interprets a stored flag string.
 */
package com.peldatro.geomanticomen.data.store;

import android.content.Context;

import cn.com.gardevex.tinkersframework.storage.Storage;
import cn.com.gardevex.tinkersframework.storage.StorageFactory;

import org.apache.commons.lang.StringUtils;

import static cn.com.gardevex.tinkersframework.storage.Storage.Table.UserTable;

public class UserPrefs {

    /**
     * Every key below is stored under UserTable, the same table that clearUserTable passes to
     * clearAll.
     */
    private static final String ACCESS_TOKEN_KEY = "KEY_ACCESS_TOKEN";

    private static final String USER_NAME_KEY = "KEY_USER_NAME";
    private static final String AVATAR_URL_KEY = "KEY_AVATAR_URL";

    private static final String PHONE_NUMBER_KEY = "KEY_PHONENUMBER";

    private static final String HAVE_PHONE_NUMBER_KEY = "KEY_HAVE_PHONENUMBER";

    private static final String SEX_KEY = "KEY_SEX";

    private static final String BIRTHDAY_KEY = "KEY_BIRTHDAY";

    private static final String BIRTHDAY_TIME_KEY = "KEY_BIRTHDAYTIME";

    private static final String BIRTHDAY_RUN_MONTH_KEY = "KEY_BIRTHDAYRUNYUE";

    private static final String LUNAR_BIRTHDAY_KEY = "KEY_LUNAR_BIRTHDAY";

    private static final String USER_ID_KEY = "KEY_USER_ID";

    /**
     * These three keys back the birth date-time, Gregorian text and lunar text accessors further
     * down, whose method names differ from the key names.
     */
    private static final String EIGHT_CHARS_KEY = "KEY_EIGHTTITME";
    private static final String EIGHT_CHARS_FONT_KEY = "KEY_EIGHTTITME_FONT";
    private static final String EIGHT_CHARS_LUNAR_KEY = "KEY_EIGHTTITME_LUNAR";

    private static final String LOGOUT_KEY = "KEY_LOGOUT";

    private static final String COMMUNITY_MODIFIED_KEY = "KEY_COMMUNITY_MODIFIED";

    private Context context;
    private Storage storage;

    private static UserPrefs instance;

    private UserPrefs(Context context) {
        this.context = context;
        try {
            // If the factory throws, the exception is printed and storage stays null.
            storage = StorageFactory.getInstance(this.context).getDefaultStorage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UserPrefs getInstance(Context context) {
        if (instance == null) {
            // The context of the first call is kept, and later contexts are ignored.
            instance = new UserPrefs(context);
        }

        return instance;
    }

    public void setUserId(String userId) {
        storage.putString(UserTable, USER_ID_KEY, userId);
    }

    public String getUserId() {
        // Returns whatever string storage holds under USER_ID_KEY; the id is kept as text, not as
        // a number.
        return storage.getString(UserTable, USER_ID_KEY);
    }

    public void clearUserTable() {
        // Hands the whole UserTable to clearAll, which covers the access token and every profile
        // key of this class in one call.
        storage.clearAll(UserTable);
    }

    public String getLogout() {
        // Logout is kept as a string value rather than a boolean, and this class attaches no
        // meaning to its contents.
        return storage.getString(UserTable, LOGOUT_KEY);
    }

    public void setLogout(String logout) {
        storage.putString(UserTable, LOGOUT_KEY, logout);
    }

    /**
     * 用户是否已登录
     *
     * @return 已登录时为 true ，否则为 false
     */
    public boolean isLoggedIn() {
        // StringUtils.isBlank is true for null, empty and whitespace-only strings, so a token such
        // as "  " counts as logged out.
        return !StringUtils.isBlank(getAccessToken());
    }

    public void setAccessToken(String accessToken) {
        storage.putString(UserTable, ACCESS_TOKEN_KEY, accessToken);
    }

    public String getAccessToken() {
        return storage.getString(UserTable, ACCESS_TOKEN_KEY);
    }

    public String getUserName() {
        return storage.getString(UserTable, USER_NAME_KEY);
    }

    public void setUserName(String userName) {
        storage.putString(UserTable, USER_NAME_KEY, userName);
    }

    public String getAvatarUrl() {
        return storage.getString(UserTable, AVATAR_URL_KEY);
    }

    public void setAvatarUrl(String avatarUrl) {
        storage.putString(UserTable, AVATAR_URL_KEY, avatarUrl);
    }

    public String getPhoneNumber() {

        return storage.getString(UserTable, PHONE_NUMBER_KEY);
    }

    public void setPhoneNumber(String phoneNumber) {

        storage.putString(UserTable, PHONE_NUMBER_KEY, phoneNumber);
    }

    public boolean hasPhoneNumber() {
        // Only the exact string "1" counts as having a number; "0", "true" or an empty string all
        // give false.
        return getHavePhoneNumber().equals("1");
    }

    public String getHavePhoneNumber() {
        return storage.getString(UserTable, HAVE_PHONE_NUMBER_KEY);
    }

    public void setHavePhoneNumber(String havePhoneNumber) {
        // hasPhoneNumber reports true only when the value written here is "1".
        storage.putString(UserTable, HAVE_PHONE_NUMBER_KEY, havePhoneNumber);
    }

    public String getSex() {

        return storage.getString(UserTable, SEX_KEY);
    }

    public void setSex(String sex) {

        storage.putString(UserTable, SEX_KEY, sex);
    }

    public String getBirthday() {
        return storage.getString(UserTable, BIRTHDAY_KEY);
    }

    public void setBirthday(String birthday) {
        storage.putString(UserTable, BIRTHDAY_KEY, birthday);
    }

    public String getBirthdayTime() {
        return storage.getString(UserTable, BIRTHDAY_TIME_KEY);
    }

    public void setBirthdayTime(String birthdayTime) {
        storage.putString(UserTable, BIRTHDAY_TIME_KEY, birthdayTime);
    }

    public String getBirthdayRunMonth() {
        return storage.getString(UserTable, BIRTHDAY_RUN_MONTH_KEY);
    }

    public void setBirthdayRunMonth(String birthdayRunMonth) {
        storage.putString(UserTable, BIRTHDAY_RUN_MONTH_KEY, birthdayRunMonth);
    }

    public String getLunarBirthday() {
        return storage.getString(UserTable, LUNAR_BIRTHDAY_KEY);
    }

    public void setLunarBirthday(String lunarBirthday) {
        storage.putString(UserTable, LUNAR_BIRTHDAY_KEY, lunarBirthday);
    }

    /**
     * Reads EIGHT_CHARS_KEY; setBirthDateTime writes the same key, even though its parameter is
     * named eightChars.
     */
    public String getBirthDateTime() {
        return storage.getString(UserTable, EIGHT_CHARS_KEY);
    }

    /**
     * Paired with setGregorianText through EIGHT_CHARS_FONT_KEY.
     */
    public String getGregorianText() {
        return storage.getString(UserTable, EIGHT_CHARS_FONT_KEY);
    }

    /**
     * Paired with setLunarText through EIGHT_CHARS_LUNAR_KEY.
     */
    public String getLunarText() {
        return storage.getString(UserTable, EIGHT_CHARS_LUNAR_KEY);
    }

    public void setBirthDateTime(String eightChars) {
        storage.putString(UserTable, EIGHT_CHARS_KEY, eightChars);
    }

    public void setGregorianText(String eightCharsFont) {
        storage.putString(UserTable, EIGHT_CHARS_FONT_KEY, eightCharsFont);
    }

    public void setLunarText(String eightCharsLunar) {
        storage.putString(UserTable, EIGHT_CHARS_LUNAR_KEY, eightCharsLunar);
    }

    /**
     * Like the other values, this is a string under UserTable, so clearUserTable's call reaches it
     * too.
     */
    public String getCommunityModified() {
        return storage.getString(UserTable, COMMUNITY_MODIFIED_KEY);
    }

    public void setCommunityModified(String communityModified) {
        storage.putString(UserTable, COMMUNITY_MODIFIED_KEY, communityModified);
    }
}
