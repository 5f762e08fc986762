/*
 * Builds a GET to /api/itemsearch with the search text in the item_key query parameter,
 * URL-encoded as UTF-8 by the base class.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class ItemSearchRequest extends GetRequest {
    private static final String ITEM_KEY_KEY = "item_key";

    public ItemSearchRequest() {
        super("API_ID_REQUEST_ITEMSEARCH_INFO", "/api/itemsearch");
    }

    public void setItemKey(String item_key) {
        addUrlParam(ITEM_KEY_KEY, item_key);
    }
}
