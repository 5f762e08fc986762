/*
 * Builds a POST to /api/auth/meiriyuncheng that carries birthday, is_lunar and is_runyue as
 * strings in the JSON body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class MeiriYunchengRequest extends PostRequest {
    private static final String BIRTHDAY_KEY = "birthday";
    private static final String IS_LUNAR_KEY = "is_lunar";
    private static final String IS_RUNYUE_KEY = "is_runyue";

    public MeiriYunchengRequest() {
        super("API_ID_REQUEST_MEIRIYUNCHENG_INFO", "/api/auth/meiriyuncheng");
    }

    public void setBirthday(String birthday) {
        putParam(BIRTHDAY_KEY, birthday);
    }

    /**
     * setLunar and setRunyue pass their strings through unchanged, with no boolean conversion, so
     * setLunar("1") sends {"is_lunar":"1"}.
     */
    public void setLunar(String lunar) {
        putParam(IS_LUNAR_KEY, lunar);
    }

    public void setRunyue(String runyue) {
        putParam(IS_RUNYUE_KEY, runyue);
    }
}
