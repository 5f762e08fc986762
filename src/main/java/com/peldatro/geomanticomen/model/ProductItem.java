/*
 * Describes a product with id, name, image URL, score and description as strings, built from
 * arguments or from a JSON object.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductItem implements Serializable {
    private String id = "";
    private String pname = "";
    private String imageUrl = "";
    private String score = "";
    private String description = "";

    /**
     * id and description stay empty for products made this way.
     */
    public ProductItem(String pname, String imageUrl, String score) {
        this.pname = pname;
        this.imageUrl = imageUrl;
        this.score = score;
    }

    private static final String idKey = "id";
    private static final String pnameKey = "pname";
    private static final String imageUrlKey = "image_url";
    private static final String scoreKey = "score";
    /**
     * The description comes from the JSON key "pdescription", and getProductName returns the field
     * read from "pname".
     */
    private static final String pdescriptionKey = "pdescription";

    public ProductItem(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.pname = jsonObject.optString(pnameKey);
        this.imageUrl = jsonObject.optString(imageUrlKey);
        // The score is kept as the text sent; nothing here checks that it is numeric.
        this.score = jsonObject.optString(scoreKey);
        this.description = jsonObject.optString(pdescriptionKey);
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return pname;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }
}
