/*
 * Adds nothing to JsonResponse. The constructor only passes the reply string up, so all parsing
 * and accessors are inherited.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

public class EditUserInfoResponse extends JsonResponse {
    public EditUserInfoResponse(String response) throws JSONException {
        super(response);
    }
}
