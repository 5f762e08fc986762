/*
 * Builds a POST to /laravel-sms/verify-code, a path outside the /api prefix the other requests
 * use, with the mobile number in the JSON body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class SendSmCodeRequest extends PostRequest {
    private static final String MOBILE_KEY = "mobile";

    public SendSmCodeRequest() {
        super("API_ID_REQUEST_SENDSMCODE_INFO", "/laravel-sms/verify-code");
    }

    public void setMobile(String mobile) {
        putParam(MOBILE_KEY, mobile);
    }
}
