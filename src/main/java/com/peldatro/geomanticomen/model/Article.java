/*
 * Holds one article as text fields plus a list of image URLs, built from positional arguments or
 * from a server JSON object. The JSON constructor maps fields through the key constants below, and
 * the getters return the stored values unchanged.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章
 */
public class Article implements Serializable {
    private String id = "";
    private String title = "";
    private String content = "";
    private String cover = "";
    private String updatedAt = "";
    private String index = "";
    private String classId = "";
    private String contentUrl = "";
    private String isVideo = "";

    /**
     * Leaves content, contentUrl, isVideo and imageUrls empty, so isVideo() gives false for
     * articles made this way.
     */
    public Article(String id, String title, String cover, String index, String classId, String updatedAt) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.index = index;
        this.classId = classId;
        this.updatedAt = updatedAt;
    }

    private static final String idKey = "id";
    private static final String titleKey = "title";
    private static final String contentKey = "content";
    private static final String imageUrlKey = "image_url";
    private static final String updatedAtKey = "updated_at";
    private static final String indexKey = "index";
    private static final String classKey = "class";
    private static final String contentUrlKey = "content_url";
    private static final String isVideoKey = "is_video";

    private List<String> imageUrls = new ArrayList<>();

    public Article() {
    }

    /**
     * Reads every field but cover, which only the six-argument constructor sets; optString turns a
     * missing key into "".
     */
    public Article(JSONObject jsonObject) throws JSONException {
        this.content = jsonObject.optString(contentKey);
        this.id = jsonObject.optString(idKey);
        this.title = jsonObject.optString(titleKey);
        this.updatedAt = jsonObject.optString(updatedAtKey);
        this.index = jsonObject.optString(indexKey);
        this.classId = jsonObject.optString(classKey);
        this.contentUrl = jsonObject.optString(contentUrlKey);
        this.isVideo  = jsonObject.optString(isVideoKey);

        // getJSONArray throws when image_url is absent or not an array; the catch keeps the
        // article with an empty image list instead of failing the whole parse.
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

    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getIndex() {
        return index;
    }

    public String getClassId() {
        return classId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public boolean isVideo() {
        // True only for the exact text "1"; "0", "" or "true" all give false.
        return isVideo.equals("1");
    }

    /**
     * Returns the live list, so a caller's changes show in this article.
     */
    public List<String> getImageUrls(){
        return imageUrls;
    }
}
