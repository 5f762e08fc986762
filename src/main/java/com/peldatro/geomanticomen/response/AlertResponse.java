/*
 * Parses a server reply and keeps only its top-level "alert" string. When the response is null the
 * lookup is skipped and getAlert returns the empty default.
 */
package com.peldatro.geomanticomen.response;

import org.json.JSONException;

import cn.com.gardevex.tinkersframework.response.JsonResponse;

public class AlertResponse extends JsonResponse {
    private final static String ALERT_KEY = "alert";

    private String alert = "";

    public AlertResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            alert = getParamString(ALERT_KEY);
        }
    }

    public String getAlert() {
        return alert;
    }
}
