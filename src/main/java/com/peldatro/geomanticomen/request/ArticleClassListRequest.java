/*
 * Builds a GET to /api/articleClassList whose only input, count, goes into the query string, so
 * setCount("5") gives ...?count=5.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class ArticleClassListRequest extends GetRequest {
    private static final String COUNT_KEY = "count";

    public ArticleClassListRequest() {
        super("API_ID_REQUEST_ARTICLE_CLASS_LIST_INFO", "/api/articleClassList");
    }

    public void setCount(String count) {
        addUrlParam(COUNT_KEY, count);
    }
}
