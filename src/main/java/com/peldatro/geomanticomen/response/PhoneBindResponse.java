package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

/**
 * Reads the same three top-level keys as LoginResponse, including camelCase "userId". The token is
 * exposed as getToken3.
 */
public class PhoneBindResponse extends JsonResponse {
    private final static String TOKEN_KEY = "token";
    private final static String HAS_MOBILE_KEY = "has_mobile";
    private final static String USER_ID_KEY = "userId";

    private String token3 = "";
    private String hasMobile = "";
    private String userId = "";

    public PhoneBindResponse(String response) throws JSONException {
        super(response);

        // A null response leaves all three fields empty.
        if(response != null) {
            token3 = getParamString(TOKEN_KEY);
            hasMobile = getParamString(HAS_MOBILE_KEY);
            userId = getParamString(USER_ID_KEY);
        }
    }

    public String getToken3() {
        return token3;
    }

    public String getHasMobile() {
        return hasMobile;
    }

    public String getUserId() {
        return userId;
    }
}
