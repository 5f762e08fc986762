/*
 * Holds the short form of an article used in lists: id, title, image URLs, content URL and a video
 * flag, read from a JSON object or given directly. ArticleGroup builds one of these for each
 * object in its article list.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章概要
 */
public class ArticleSummary implements Serializable {
    private List<String> imageUrls = new ArrayList<>();
    private String title = "";
    private String id = "";
    private String contentUrl = "";
    private String isVideo = "";

    /**
     * contentUrl and isVideo stay empty here, so isVideo() gives false; the given list is stored
     * as passed, not copied.
     */
    public ArticleSummary(String id, String title, List<String> imageUrls) {
        this.id = id;
        this.title = title;
        this.imageUrls = imageUrls;
    }

    private static final String imageUrlKey = "image_url";
    private static final String titleKey = "title";
    private static final String idKey = "id";
    private static final String contentUrlKey = "content_url";
    private static final String isVideoKey = "is_video";

    public ArticleSummary(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);

        // A missing or non-array image_url is caught and printed, leaving imageUrls empty while
        // the fields below are still read.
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

        this.title = jsonObject.optString(titleKey);
        this.contentUrl = jsonObject.optString(contentUrlKey);
        this.isVideo = jsonObject.optString(isVideoKey);
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * Compares against "1" exactly and returns a boxed Boolean that is never null.
     */
    public Boolean isVideo() {
        return isVideo.equals("1");
    }
}
