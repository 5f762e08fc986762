/*
 * Holds a class id and name read from the "id" and "class" JSON keys, plus a count that callers
 * set afterwards.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ClassInfo implements Serializable {
    private String id = "";
    private String className = "";
    private String count = "";
    private String contentUrl = "";

    public ClassInfo(String id, String className) {
        this.id = id;
        this.className = className;
    }

    private static final String idKey = "id";
    private static final String classKey = "class";
    private static final String countKey = "count";
    private static final String contentUrlKey = "contenturl";

    /**
     * Reads only id and class; count stays empty until setCount is called.
     */
    public ClassInfo(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.className = jsonObject.optString(classKey);
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getCount() {
        return count;
    }

    /**
     * Count is kept as text and is the only field that can change after construction.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
