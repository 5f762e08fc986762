/*
 * Sets the method to the framework's POSTURL value; URL, body and token come unchanged from
 * BaseRequest.
 */
package com.peldatro.geomanticomen.request.base;

import cn.com.gardevex.tinkersframework.net.HttpClientHelper;

/**
 * PostUrl请求方式专用
 */
public class PostUrlRequest extends BaseRequest {
    public PostUrlRequest(String apiId, String path) {
        super(apiId, path);
        setMethod(HttpClientHelper.HttpMethod.POSTURL);
    }
}
