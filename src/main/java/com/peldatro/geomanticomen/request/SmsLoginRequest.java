/*
 * Builds a POST to /api/auth/smsLogin that carries the mobile number, its verifyCode, the
 * installation id and an OS type in the JSON body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class SmsLoginRequest extends PostRequest {
    private static final String MOBILE_KEY = "mobile";
    private static final String VERIFY_CODE_KEY = "verifyCode";
    private static final String INSTALLATION_ID_KEY = "installation_id";
    private static final String OS_TYPE_KEY = "os-type";

    public SmsLoginRequest() {
        super("API_ID_REQUEST_LOGIN_INFO", "/api/auth/smsLogin");
    }

    public void setMobile(String mobile) {
        putParam(MOBILE_KEY, mobile);
    }

    public void setVerifyCode(String verifyCode) {
        putParam(VERIFY_CODE_KEY, verifyCode);
    }

    public void setInstallationId(String installationId) {
        putParam(INSTALLATION_ID_KEY, installationId);
    }

    /**
     * This key is os-type with a hyphen, unlike the underscores in installation_id, and renaming
     * it changes the field the server receives.
     */
    public void setOsType(String osType) {
        putParam(OS_TYPE_KEY, osType);
    }
}
