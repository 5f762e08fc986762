/*
 * Builds a POST to /api/auth/wechatlogin whose JSON body carries openId and unionId, both tokens,
 * the installation id and the profile fields. Each field is present only if its setter was called.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class WechatLoginRequest extends PostRequest {
    private static final String OPEN_ID_KEY = "openId";
    private static final String UNION_ID_KEY = "unionId";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    /**
     * Unlike QqLoginRequest, this request sends a refresh_token next to access_token, and its keys
     * mix camel case (openId, unionId) with underscores.
     */
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String INSTALLATION_ID_KEY = "installation_id";
    private static final String AVATAR_KEY = "avatar";
    private static final String NICKNAME_KEY = "nickname";
    private static final String SEX_KEY = "sex";

    public WechatLoginRequest() {
        super("API_ID_REQUEST_WECHATLOGIN_INFO", "/api/auth/wechatlogin");
    }

    public void setOpenId(String openId) {
        putParam(OPEN_ID_KEY, openId);
    }

    public void setUnionId(String unionId) {
        putParam(UNION_ID_KEY, unionId);
    }

    public void setAccessToken(String accessToken) {
        putParam(ACCESS_TOKEN_KEY, accessToken);
    }

    public void setRefreshToken(String refreshToken) {
        putParam(REFRESH_TOKEN_KEY, refreshToken);
    }

    public void setInstallationId(String installationId) {
        putParam(INSTALLATION_ID_KEY, installationId);
    }

    public void setAvatar(String avatar) {
        putParam(AVATAR_KEY, avatar);
    }

    /**
     * The display name goes under nickname here, while QqLoginRequest and WeiboLoginRequest use
     * name.
     */
    public void setNickname(String nickname) {
        putParam(NICKNAME_KEY, nickname);
    }

    public void setSex(String sex) {
        putParam(SEX_KEY, sex);
    }
}
