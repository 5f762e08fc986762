/*
 * Extends BaseResponse from the framework's net package rather than JsonResponse, and only
 * forwards the reply string to it.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.net.BaseResponse;

public class ResultResponse extends BaseResponse {

    public ResultResponse(String response) throws JSONException {
        super(response);
    }
}
