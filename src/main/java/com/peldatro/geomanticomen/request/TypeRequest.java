/*
 * Builds a parameterless GET to /api/serviceAll whose URL ends in ? with nothing after it.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class TypeRequest extends GetRequest {

    public TypeRequest() {
        super("API_ID_REQUEST_TYPE_INFO", "/api/serviceAll");
    }
}
