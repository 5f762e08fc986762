/*
 * Holds one page with a title, image URLs, content URL and a page code, read from a JSON object or
 * given directly. The JSON constructor reads the image_url array inside its own try block so that
 * a missing array only empties the image list.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page implements Serializable {
    /**
     * id and pageCode stay empty here; the list is stored as passed, so later changes by the
     * caller show through getImageUrls.
     */
    public Page(String title, List<String> imageUrls, String contentUrl) {
        this.title = title;
        this.imageUrls = imageUrls;
        this.contentUrl = contentUrl;
    }

    private String id = "";
    private String title = "";
    private List<String> imageUrls = new ArrayList<>();
    private String contentUrl = "";
    private String pageCode = "";

    private static final String idKey = "id";
    private static final String titleKey = "title";
    private static final String imageUrlKey = "image_url";
    private static final String contentUrlKey = "content_url";
    private static final String pageCodeKey = "page_code";

    /**
     * A missing key gives "" for id, title, contentUrl and pageCode.
     */
    public Page(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.title = jsonObject.optString(titleKey);

        // getJSONArray throws when image_url is absent or not an array; the catch prints the trace
        // and carries on, so contentUrl and pageCode below are still read.
        try {
            JSONArray imageUrlsArray = jsonObject.getJSONArray(imageUrlKey);
            for (int i = 0; i < imageUrlsArray.length(); i++) {
                // Elements are cast to String, so the array must hold strings.
                String imageUrl = (String) imageUrlsArray.get(i);
                imageUrls.add(imageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.contentUrl = jsonObject.optString(contentUrlKey);
        this.pageCode = jsonObject.optString(pageCodeKey);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getPageCode() {
        return pageCode;
    }
}
