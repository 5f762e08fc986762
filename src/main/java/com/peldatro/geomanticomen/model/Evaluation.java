/*
 * Pairs an id with an operation and a score, all kept as strings, built from arguments or from a
 * JSON object.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评价(包含操作和分数)
 */
public class Evaluation implements Serializable {
    public Evaluation(String id, String operate, String score) {
        this.id = id;
        this.operate = operate;
        this.score = score;
    }

    private String id = "";
    private String operate = "";
    private String score = "";

    private static final String idKey = "id";
    private static final String operateKey = "operate";
    private static final String scoreKey = "score";

    /**
     * Each missing key gives an empty string; score is not parsed as a number, so a value such as
     * "4.5" stays text.
     */
    public Evaluation(JSONObject jsonObject) {
        this.id = jsonObject.optString(idKey);
        this.operate = jsonObject.optString(operateKey);
        this.score = jsonObject.optString(scoreKey);
    }

    public String getId() {
        return id;
    }

    public String getOperate() {
        return operate;
    }

    public String getScore() {
        return score;
    }
}
