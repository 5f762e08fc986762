/*
 * Builds a POST to /api/mobileBind that pairs a mobile number with a verifyCode in the JSON body.
 * A field is present only if its setter was called, so both setters are needed for both fields to
 * be sent.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class MobileBindRequest extends PostRequest {
    private static final String MOBILE_KEY = "mobile";
    private static final String VERIFY_CODE_KEY = "verifyCode";

    public MobileBindRequest() {
        super("API_ID_REQUEST_MOBILEBIND_INFO", "/api/mobileBind");
    }

    public void setMobile(String mobile) {
        putParam(MOBILE_KEY, mobile);
    }

    public void setVerifyCode(String verifyCode) {
        putParam(VERIFY_CODE_KEY, verifyCode);
    }
}
