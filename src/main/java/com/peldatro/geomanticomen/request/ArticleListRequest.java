/*
 * Builds a paged GET to /api/articleList, with class, offset and count each appended to the query
 * string in the order the setters are called.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class ArticleListRequest extends GetRequest {
    private static final String ARTICLE_CLASS_KEY = "article_class";
    private static final String DATA_OFFSET_KEY = "data_offset";
    private static final String COUNT_KEY = "count";

    public ArticleListRequest() {
        super("API_ID_REQUEST_ARTICLE_LIST_INFO", "/api/articleList");
    }

    public void setArticleClass(String articleClass) {
        addUrlParam(ARTICLE_CLASS_KEY, articleClass);
    }

    public void setDataOffset(String dataOffset) {
        addUrlParam(DATA_OFFSET_KEY, dataOffset);
    }

    public void setCount(String count) {
        addUrlParam(COUNT_KEY, count);
    }
}
