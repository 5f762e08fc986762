/*
 * Parses a login reply into three strings that start empty and keep that value when the response
 * is null.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

/**
 * Reads the same three top-level keys as LoginResponse, including camelCase "userId". The token is
 * exposed as getParamToken.
 */
public class WeiboLoginResponse extends JsonResponse {
    private final static String TOKEN_KEY = "token";
    private final static String HAS_MOBILE_KEY = "has_mobile";
    private final static String USER_ID_KEY = "userId";

    private String paramToken = "";
    /**
     * hasMobile keeps the reply's raw text; no boolean conversion is done here.
     */
    private String hasMobile = "";
    private String userId = "";

    public WeiboLoginResponse(String response) throws JSONException {
        super(response);

        // All three lookups happen only for a non-null response, in the order token, has_mobile,
        // userId, and each goes through the inherited getParamString.
        if(response != null) {
            paramToken = getParamString(TOKEN_KEY);
            hasMobile = getParamString(HAS_MOBILE_KEY);
            userId = getParamString(USER_ID_KEY);
        }
    }

    public String getParamToken() {
        return paramToken;
    }

    public String getHasMobile() {
        return hasMobile;
    }

    public String getUserId() {
        return userId;
    }
}
