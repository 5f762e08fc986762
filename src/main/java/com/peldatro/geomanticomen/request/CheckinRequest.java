/*
 * Builds a POST to /api/checkin with no fields, so its body is {}.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class CheckinRequest extends PostRequest {

    public CheckinRequest() {
        super("API_ID_REQUEST_CHECKIN_INFO", "/api/checkin");
    }

}
