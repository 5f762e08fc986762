package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class UploadTokenRequest extends GetRequest {

    /**
     * GET with no fields, so the url ends in a bare ?.
     */
    public UploadTokenRequest() {
        super("API_ID_REQUEST_UPLOADTOKEN_INFO", "/api/qiniu/uploadtoken");
    }

}
