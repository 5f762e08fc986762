/*
 * Builds a POST to /api/auth/logout with an empty {} body and no query parameters.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class LogoutRequest extends PostRequest {

    public LogoutRequest() {
        super("API_ID_REQUEST_LOGINOUT_INFO", "/api/auth/logout");
    }

}
