/*
 * Only forwards the reply to JsonResponse; it declares no fields and reads no keys of its own.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

public class PlainResponse extends JsonResponse {
    public PlainResponse(String response) throws JSONException {
        super(response);
    }
}
