/*
 * Builds a POST to /api/auth/weibologin that sends the Weibo tokens and uid, the installation id
 * and the profile fields as string entries of the JSON body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class WeiboLoginRequest extends PostRequest {
    /**
     * The token and uid keys carry a weibo_ prefix, so they do not share names with the
     * access_token used by the QQ and WeChat requests.
     */
    private static final String WEIBO_REFRESH_TOKEN_KEY = "weibo_refresh_token";
    private static final String WEIBO_ACCESS_TOKEN_KEY = "weibo_access_token";
    private static final String WEIBO_UID_KEY = "weibo_uid";
    private static final String INSTALLATION_ID_KEY = "installation_id";
    private static final String AVATAR_KEY = "avatar";
    private static final String NAME_KEY = "name";
    private static final String SEX_KEY = "sex";

    public WeiboLoginRequest() {
        super("API_ID_REQUEST_WEIBOLOGIN_INFO", "/api/auth/weibologin");
    }

    public void setWeiboRefreshToken(String refreshToken) {
        putParam(WEIBO_REFRESH_TOKEN_KEY, refreshToken);
    }

    public void setWeiboAccessToken(String accessToken) {
        putParam(WEIBO_ACCESS_TOKEN_KEY, accessToken);
    }

    public void setWeiboUid(String weiboUid) {
        putParam(WEIBO_UID_KEY, weiboUid);
    }

    public void setInstallationId(String installationId) {
        putParam(INSTALLATION_ID_KEY, installationId);
    }

    public void setAvatar(String avatar) {
        putParam(AVATAR_KEY, avatar);
    }

    /**
     * As in QqLoginRequest, the display name goes under name, and sex is passed through as the
     * caller's string.
     */
    public void setName(String name) {
        putParam(NAME_KEY, name);
    }

    public void setSex(String sex) {
        putParam(SEX_KEY, sex);
    }
}
