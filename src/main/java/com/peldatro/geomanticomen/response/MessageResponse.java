/*
 * Parses a reply and keeps only its top-level "message" string, which keeps its "" default when
 * the response is null.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

public class MessageResponse extends JsonResponse {
    private final static String MESSAGE_KEY = "message";

    private String message = "";

    public MessageResponse(String response) throws JSONException {
        super(response);

        if (response != null) {
            message = getParamString(MESSAGE_KEY);
        }
    }

    public String getMessage() {
        return message;
    }
}
