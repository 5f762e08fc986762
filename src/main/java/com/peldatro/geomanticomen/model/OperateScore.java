/*
 * Pairs an operation with a score, both as text, from arguments or from a JSON object where
 * missing keys become empty strings.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 操作和分数
 */
public class OperateScore implements Serializable {

    private String operate = "";
    private String score = "";

    /**
     * Takes score first and operate second, the reverse of the field order.
     */
    public OperateScore(String score, String operate) {
        this.score = score;
        this.operate = operate;
    }

    private static final String operateKey = "operate";
    private static final String scoreKey = "score";

    public OperateScore(JSONObject jsonObject) {
        this.operate = jsonObject.optString(operateKey);
        this.score = jsonObject.optString(scoreKey);
    }

    public String getOperate() {
        return operate;
    }

    public String getScore() {
        return score;
    }
}
