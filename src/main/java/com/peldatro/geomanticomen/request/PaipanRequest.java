/*
 * Builds a POST to /api/auth/paipan in which four setters each write one unconverted string field
 * of the JSON body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class PaipanRequest extends PostRequest {
    private static final String BIRTHDAY_KEY = "birthday";
    private static final String IS_LUNAR_KEY = "is_lunar";
    private static final String IS_RUNYUE_KEY = "is_runyue";
    private static final String IS_MALE_KEY = "is_male";

    public PaipanRequest() {
        super("API_ID_REQUEST_PAIPAN_INFO", "/api/auth/paipan");
    }

    /**
     * The setter names differ from the wire keys: setBirthTime writes birthday, setDateType writes
     * is_lunar, setLeapMonth writes is_runyue and setGender writes is_male.
     */
    public void setBirthTime(String birthday) {
        putParam(BIRTHDAY_KEY, birthday);
    }

    public void setDateType(String lunar) {
        putParam(IS_LUNAR_KEY, lunar);
    }

    public void setLeapMonth(String runyue) {
        putParam(IS_RUNYUE_KEY, runyue);
    }

    public void setGender(String male) {
        putParam(IS_MALE_KEY, male);
    }
}
