/*
 * Builds a GET to /api/serviceCategory that sends category_id in the query string, so
 * setCategoryId("4") gives ...?category_id=4.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class ServiceCategoryRequest extends GetRequest {
    private static final String CATEGORY_ID_KEY = "category_id";

    public ServiceCategoryRequest() {
        super("API_ID_REQUEST_SERVICE_CATEGORY_INFO", "/api/serviceCategory");
    }

    public void setCategoryId(String category_id) {
        addUrlParam(CATEGORY_ID_KEY, category_id);
    }
}
