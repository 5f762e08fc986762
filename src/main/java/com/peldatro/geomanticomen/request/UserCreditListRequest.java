/*
 * Builds a paged POST to /api/userCreditHistory. Unlike the GET list requests, data_offset and
 * count go into the JSON body as string fields rather than into the query string.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class UserCreditListRequest extends PostRequest {
    private static final String DATA_OFFSET_KEY = "data_offset";
    private static final String COUNT_KEY = "count";

    public UserCreditListRequest() {
        super("API_ID_REQUEST_USER_CREDIT_LIST_INFO", "/api/userCreditHistory");
    }

    public void setDataOffset(String dataOffset) {
        putParam(DATA_OFFSET_KEY, dataOffset);
    }

    public void setCount(String count) {
        putParam(COUNT_KEY, count);
    }
}
