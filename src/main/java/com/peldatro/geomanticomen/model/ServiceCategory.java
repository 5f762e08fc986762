/*
 * Holds a service category's id and name, read from the service_category_id and
 * service_category_name JSON keys or given directly. ServiceClass creates one for each object in
 * its category array.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceCategory implements Serializable {
    private String name = "";
    private String id = "";

    public ServiceCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    private static final String nameKey = "service_category_name";
    private static final String idKey = "service_category_id";

    public ServiceCategory(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.name = jsonObject.optString(nameKey);
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
