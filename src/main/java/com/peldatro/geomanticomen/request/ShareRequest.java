/*
 * Builds a POST to /api/share with no fields, which gives an {} body.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class ShareRequest extends PostRequest {

    public ShareRequest() {
        super("API_ID_REQUEST_SHARE_INFO", "/api/share");
    }

}
