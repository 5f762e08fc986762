/*
 * Describes a service offer with title, item text, price, category, class and service time, all
 * stored as strings from a JSON object or from arguments. The getters return the stored text
 * without conversion.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceItem implements Serializable {
    private String title = "";
    /**
     * Holds the text under the service_items key; getContent is the getter that returns it.
     */
    private String serviceItems = "";
    private String id = "";
    private String price = "";
    private String category = "";
    private String className = "";
    private String serviceTime = "";

    /**
     * category, className and serviceTime stay empty for items made this way.
     */
    public ServiceItem(String id, String title, String serviceItems, String price) {
        this.id = id;
        this.title = title;
        this.serviceItems = serviceItems;
        this.price = price;
    }

    private static final String titleKey = "title";
    private static final String serviceItemsKey = "service_items";
    private static final String idKey = "id";
    private static final String priceKey = "price";
    private static final String categoryKey = "category";
    private static final String classKey = "class";
    private static final String serviceTimeKey = "service_time";

    public ServiceItem(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.title = jsonObject.optString(titleKey);
        this.serviceItems = jsonObject.optString(serviceItemsKey);
        // Price is kept as text; a value such as "99.00" is not parsed, so callers must convert it
        // before doing arithmetic.
        this.price = jsonObject.optString(priceKey);
        this.category = jsonObject.optString(categoryKey);
        // The class name comes from the plain "class" key, the same key Article and ClassInfo
        // read.
        this.className = jsonObject.optString(classKey);
        this.serviceTime = jsonObject.optString(serviceTimeKey);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return serviceItems;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory() {
        return category;
    }

    public String getClassName() {
        return className;
    }

    public String getServiceTime() {
        return serviceTime;
    }
}
