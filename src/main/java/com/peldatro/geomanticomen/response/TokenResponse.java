package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

/**
 * Reads only the top-level "token" string, exposed as getParamToken; it stays empty when the response
 * is null.
 */
public class TokenResponse extends JsonResponse {
    private final static String TOKEN_KEY = "token";
    private String paramToken = "";

    public TokenResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            paramToken = getParamString(TOKEN_KEY);
        }
    }

    public String getParamToken() {
        return paramToken;
    }
}
