/*
 * Builds a paged POST to /api/userEventList with data_offset and count written to the JSON body as
 * strings, so setCount("20") sends "count":"20" rather than a number.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class UserEventListRequest extends PostRequest {
    private static final String DATA_OFFSET_KEY = "data_offset";
    private static final String COUNT_KEY = "count";

    public UserEventListRequest() {
        super("API_ID_REQUEST_USER_EVENT_LIST_INFO", "/api/userEventList");
    }

    public void setDataOffset(String dataOffset) {
        putParam(DATA_OFFSET_KEY, dataOffset);
    }

    public void setCount(String count) {
        putParam(COUNT_KEY, count);
    }
}
