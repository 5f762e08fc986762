/*
 * Holds a reminder's time, title and status as strings, set by the three-argument constructor and
 * read back through getters; it imports fastjson's JSONObject rather than the org.json one used
 * elsewhere.
 */
package com.peldatro.geomanticomen.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 设置提醒
  */
public class Reminder implements Serializable {

    /**
     * Arguments come in time, title, status order.
     */
    public Reminder(String time, String title, String status) {
        this.time = time;
        this.title = title;
        this.status = status;
    }

    public Reminder(JSONObject jsonObject) {

    }

    private String time = "";
    private String title = "";
    private String status = "";

    public static final String timeKey = "time";
    private static final String titleKey = "title";
    private static final String statusKey = "status";

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }
}
