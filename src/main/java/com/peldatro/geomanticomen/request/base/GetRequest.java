/*
 * Fixes the method to GET; subclasses send their inputs through addUrlParam in the query string.
 */
package com.peldatro.geomanticomen.request.base;

import cn.com.gardevex.tinkersframework.net.HttpClientHelper;

/**
 * Get请求方式专用
 */
public class GetRequest extends BaseRequest {
    public GetRequest(String apiId, String path) {
        super(apiId, path);
        setMethod(HttpClientHelper.HttpMethod.GET);
    }
}
