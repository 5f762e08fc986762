/*
 * Fixes the method to POST; the subclasses in this package put their inputs into the JSON body
 * with putParam.
 */
package com.peldatro.geomanticomen.request.base;

import cn.com.gardevex.tinkersframework.net.HttpClientHelper;

/**
 * Post请求方式专用
 */
public class PostRequest extends BaseRequest {
    public PostRequest(String apiId, String path) {
        super(apiId, path);
        setMethod(HttpClientHelper.HttpMethod.POST);
    }
}
