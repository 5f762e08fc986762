/*
 * Parses a login reply into three top-level strings, "token", "has_mobile" and "userId". Each
 * defaults to "" and stays empty for a null response.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

public class LoginResponse extends JsonResponse {
    private final static String TOKEN_KEY = "token";
    private final static String HAS_MOBILE_KEY = "has_mobile";
    /**
     * The key is camelCase here, unlike the snake_case "user_id" that UserProfileResponse reads
     * inside its user object.
     */
    private final static String USER_ID_KEY = "userId";

    private String paramToken = "";
    /**
     * hasMobile keeps the raw string from the reply; no boolean conversion happens here.
     */
    private String hasMobile = "";
    private String userId = "";

    public LoginResponse(String response) throws JSONException {
        super(response);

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
