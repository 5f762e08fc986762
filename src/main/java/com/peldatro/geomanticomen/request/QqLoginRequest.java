/*
 * Builds a POST to /api/auth/qqlogin that sends QQ identifiers, an access token, the installation
 * id and the profile fields avatar, name and sex as strings in the JSON body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class QqLoginRequest extends PostRequest {
    private static final String OPEN_ID_KEY = "openId";
    /**
     * The keys mix styles: QQ_uid is mixed case, openId is camel case and access_token uses
     * underscores. JSON keys are case-sensitive, so changing any spelling changes the field the
     * server receives.
     */
    private static final String QQ_UID_KEY = "QQ_uid";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String INSTALLATION_ID_KEY = "installation_id";
    private static final String AVATAR_KEY = "avatar";
    private static final String NAME_KEY = "name";
    private static final String SEX_KEY = "sex";

    public QqLoginRequest() {
        super("API_ID_REQUEST_QQLOGIN_INFO", "/api/auth/qqlogin");
    }

    public void setOpenId(String openId) {
        putParam(OPEN_ID_KEY, openId);
    }

    public void setQqUid(String qqUid) {
        putParam(QQ_UID_KEY, qqUid);
    }

    public void setAccessToken(String accessToken) {
        putParam(ACCESS_TOKEN_KEY, accessToken);
    }

    public void setInstallationId(String installationId) {
        putParam(INSTALLATION_ID_KEY, installationId);
    }

    public void setAvatar(String avatar) {
        putParam(AVATAR_KEY, avatar);
    }

    public void setName(String name) {
        putParam(NAME_KEY, name);
    }

    /**
     * sex is sent as the caller's string with no mapping, so setSex("1") sends {"sex":"1"}.
     */
    public void setSex(String sex) {
        putParam(SEX_KEY, sex);
    }
}
