/*
 * Builds a GET to /api/serviceDetail with service_id in the query string; without setServiceId the
 * URL ends in a bare ?.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.GetRequest;

public class ServiceDetailRequest extends GetRequest {
    private static final String SERVICE_ID_KEY = "service_id";

    public ServiceDetailRequest() {
        super("API_ID_REQUEST_SERVICE_DETAIL_INFO", "/api/serviceDetail");
    }

    public void setServiceId(String serviceId) {
        addUrlParam(SERVICE_ID_KEY, serviceId);
    }
}
