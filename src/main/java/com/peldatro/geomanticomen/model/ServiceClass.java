/*
 * Holds a service class name with its list of categories, parsed from a JSON object whose
 * service_category array becomes ServiceCategory objects.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceClass implements Serializable {
    private String className = "";
    private String id = "";
    private List<ServiceCategory> categories = new ArrayList<>();

    public ServiceClass(String id, String className) {
        this.id = id;
        this.className = className;
    }

    private static final String classNameKey = "service_class_name";
    private static final String categoryKey = "service_category";

    /**
     * Only the name and categories are read, so id stays empty for classes built from JSON.
     */
    public ServiceClass(JSONObject jsonObject) {
        this.className = jsonObject.optString(classNameKey);

        // A missing or non-array value gives null and leaves categories empty; entries that are
        // not objects are skipped, so the list can be shorter than the array.
        JSONArray jsonArray = jsonObject.optJSONArray(categoryKey);
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (null != object) {
                    categories.add(new ServiceCategory(object));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public List<ServiceCategory> getCategories() {
        return categories;
    }
}
