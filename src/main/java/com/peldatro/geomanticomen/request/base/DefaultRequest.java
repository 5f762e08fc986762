/*
 * Passes the inherited method field to setMethod, so the request keeps the default GET.
 */
package com.peldatro.geomanticomen.request.base;

public class DefaultRequest extends BaseRequest {
    public DefaultRequest(String apiId, String path) {
        super(apiId, path);
        setMethod(method);
    }
}
