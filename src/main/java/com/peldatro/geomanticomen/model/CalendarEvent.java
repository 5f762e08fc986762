/*
 * Describes one calendar event whose fields, including start, end and the all-day flag, are all
 * kept as raw strings from a JSON object. Nothing here parses dates or flags, so callers must
 * interpret the text themselves.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 事件
 */
public class CalendarEvent implements Serializable {
    /**
     * Sets only title, status and start; id, end, allDay and place stay empty.
     */
    public CalendarEvent(String title, String status, String start) {
        this.title = title;
        this.status = status;
        this.start = start;
    }

    /**
     * optString gives "" for any missing key, so every field is non-null after this constructor.
     */
    public CalendarEvent(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.title = jsonObject.optString(titleKey);
        this.start = jsonObject.optString(startKey);
        this.end = jsonObject.optString(endKey);
        this.status = jsonObject.optString(statusKey);
        // The JSON key is "allDay" in camel case, unlike the snake_case keys used by the other
        // models.
        this.allDay = jsonObject.optString(allDayKey);
        this.place = jsonObject.optString(placeKey);
    }

    private static final String idKey = "id";
    private static final String titleKey = "title";
    private static final String statusKey = "status";
    private static final String startKey = "start";
    private static final String endKey = "end";
    private static final String allDayKey = "allDay";
    private static final String placeKey = "place";

    private String id = "";
    private String title = "";
    private String status = "";
    private String start = "";
    private String end = "";
    private String allDay = "";
    private String place = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getAllDay() {
        return allDay;
    }

    public String getPlace() {
        return place;
    }
}
