/*
 * Builds a POST to /api/homepage that sends no fields, so its body is {}.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class HomepageRequest extends PostRequest {

    public HomepageRequest() {
        super("API_ID_REQUEST_HOMEPAGE_INFO", "/api/homepage");
    }
}
