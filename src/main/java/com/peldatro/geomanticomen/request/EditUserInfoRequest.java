/*
 * Builds a POST to /api/editUserInfo whose JSON body holds only the fields whose setters were
 * called, so calling just setNickname("x") sends {"nickname":"x"}.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class EditUserInfoRequest extends PostRequest {
    private static final String AVATAR_KEY = "avatar";
    private static final String BIRTHDAY_KEY = "birthday";
    private static final String NICKNAME_KEY = "nickname";
    private static final String MOBILE_KEY = "mobile";
    private static final String KEY_KEY = "key";
    private static final String VALUE_KEY = "value";

    public EditUserInfoRequest() {
        super("API_ID_REQUEST_EDITUSER_INFO", "/api/editUserInfo");
    }

    public void setAvatar(String avatar) {
        putParam(AVATAR_KEY, avatar);
    }

    public void setBirthday(String birthday) {
        putParam(BIRTHDAY_KEY, birthday);
    }

    public void setNickname(String nickname) {
        putParam(NICKNAME_KEY, nickname);
    }

    public void setMobile(String mobile) {
        putParam(MOBILE_KEY, mobile);
    }

    /**
     * setKey and setValue write literal key and value fields beside the named ones and rename
     * nothing, so setKey("nickname") sends {"key":"nickname"} and no nickname field.
     */
    public void setKey(String key) {
        putParam(KEY_KEY, key);
    }

    public void setValue(String value) {
        putParam(VALUE_KEY, value);
    }
}
