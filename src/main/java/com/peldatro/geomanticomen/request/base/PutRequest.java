/*
 * Sets the method to PUT and leaves URL building, body serialization and token lookup to
 * BaseRequest.
 */
package com.peldatro.geomanticomen.request.base;

import cn.com.gardevex.tinkersframework.net.HttpClientHelper;

/**
 * Put请求方式专用
 */
public class PutRequest extends BaseRequest {
    public PutRequest(String apiId, String path) {
        super(apiId, path);
        setMethod(HttpClientHelper.HttpMethod.PUT);
    }
}
