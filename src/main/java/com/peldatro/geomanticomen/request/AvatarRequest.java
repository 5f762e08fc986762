/*
 * Builds a POST to /api/avatar where setUploadFile puts the given string, not file bytes, into the
 * JSON body under uploadFile.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class AvatarRequest extends PostRequest {
    private static final String UPLOAD_FILE_KEY = "uploadFile";

    public AvatarRequest() {
        super("API_ID_REQUEST_AVATAR_INFO", "/api/avatar");
    }

    public void setUploadFile(String uploadFile) {
        putParam(UPLOAD_FILE_KEY, uploadFile);
    }
}
