/*
 * Builds a POST to /api/commodityExchange whose one field, id, goes into the JSON body, so
 * setId("3") gives {"id":"3"}.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class CommodityExchangeRequest extends PostRequest {
    private static final String ID_KEY = "id";

    public CommodityExchangeRequest() {
        super("API_ID_REQUEST_COMMODITYEXCHANGE_INFO", "/api/commodityExchange");
    }

    public void setId(String id) {
        putParam(ID_KEY, id);
    }
}
