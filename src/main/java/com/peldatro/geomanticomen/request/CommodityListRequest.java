/*
 * Builds a paged GET to /api/getCommodityList that sends data_offset and count in the query
 * string, so setDataOffset("20") then setCount("10") give ?data_offset=20&count=10.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class CommodityListRequest extends GetRequest {
    private static final String DATA_OFFSET_KEY = "data_offset";
    private static final String COUNT_KEY = "count";

    public CommodityListRequest() {
        super("API_ID_REQUEST_COMMODITYLIST_INFO", "/api/getCommodityList");
    }

    public void setDataOffset(String data_offset) {
        addUrlParam(DATA_OFFSET_KEY, data_offset);
    }

    public void setCount(String count) {
        addUrlParam(COUNT_KEY, count);
    }
}
