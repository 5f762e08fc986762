/*
 * Extends BaseResponse rather than JsonResponse and reads one top-level string, "response_param",
 * which stays "" when the response is null.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.net.BaseResponse;

public class ParamResponse extends BaseResponse {
    private String responseParam = "";

    public ParamResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            responseParam = getParamString("response_param");
        }
    }

    public String getResponseParam() {
        return responseParam;
    }
}
