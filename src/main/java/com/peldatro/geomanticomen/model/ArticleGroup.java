/*
 * Groups article summaries under a class name, parsed from a JSON object whose article_list array
 * becomes a list of ArticleSummary objects.
 */
package com.peldatro.geomanticomen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleGroup implements Serializable {
    private String className = "";
    private List<ArticleSummary> articles = new ArrayList<>();

    public ArticleGroup(String className, List<ArticleSummary> articles) {
        this.className = className;
        this.articles = articles;
    }

    private static final String classNameKey = "classname";
    private static final String articleListKey = "article_list";

    public ArticleGroup(JSONObject jsonObject) {
        this.className = jsonObject.optString(classNameKey);
        // optJSONArray gives null for a missing or non-array value, so the null check leaves the
        // list empty instead of throwing.
        JSONArray jsonArray = jsonObject.optJSONArray(articleListKey);
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array; for example [{...}, 5, {...}] yields two summaries.
                if (null != object) {
                    articles.add(new ArticleSummary(object));
                }
            }
        }
    }

    public String getClassName() {
        return className;
    }

    public List<ArticleSummary> getArticles() {
        return articles;
    }
}
