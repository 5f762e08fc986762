/*
 * Builds a POST to /api/appointment whose JSON body carries up to four string fields, one per
 * setter, each present only if its setter was called.
 */
package com.peldatro.geomanticomen.request;

import com.peldatro.geomanticomen.request.base.PostRequest;

public class AppointmentInfoRequest extends PostRequest {
    private static final String SERVICE_ID_KEY = "service_id";
    private static final String START_TIME_KEY = "start_time";
    private static final String END_TIME_KEY = "end_time";
    private static final String PLACE_KEY = "place";

    public AppointmentInfoRequest() {
        super("API_ID_REQUEST_APPOINTMENT_INFO", "/api/appointment");
    }

    /**
     * The setter names differ from the wire keys: this one writes service_id, and setAddress
     * writes place, so setContentId("7") sends {"service_id":"7"}.
     */
    public void setContentId(String serviceId) {
        putParam(SERVICE_ID_KEY, serviceId);
    }

    public void setStartTime(String startTime) {
        putParam(START_TIME_KEY, startTime);
    }

    public void setEndTime(String endTime) {
        putParam(END_TIME_KEY, endTime);
    }

    public void setAddress(String place) {
        putParam(PLACE_KEY, place);
    }
}
