/*
 * Builds a POST to /api/articles whose JSON body holds a single id field, so setId("12") gives
 * {"id":"12"}.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class ArticlesRequest extends PostRequest {
    private static final String ID_KEY = "id";

    public ArticlesRequest() {
        super("API_ID_REQUEST_ARTICLES_INFO", "/api/articles");
    }

    public void setId(String id) {
        putParam(ID_KEY, id);
    }
}
