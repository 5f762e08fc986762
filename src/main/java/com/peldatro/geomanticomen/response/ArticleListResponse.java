/*
 * Parses an article list reply. The "article_list" array becomes Article objects, and
 * "last_data_id" and "article_class" are kept as strings. All three start empty and stay that way
 * when the response is null.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.Article;

public class ArticleListResponse extends JsonResponse {
    private final static String ARTICLE_LIST_KEY = "article_list";
    private final static String LAST_DATA_ID_KEY = "last_data_id";
    private final static String ARTICLE_CLASS_KEY = "article_class";
    /**
     * Created at declaration, so getArticles returns an empty list rather than null until
     * setArticles replaces it.
     */
    private List<Article> articles = new ArrayList<Article>();
    private String lastDataId = "";
    private String articleClass = "";

    public ArticleListResponse(String response) throws JSONException {
        super(response);

        if (response != null) {
            lastDataId = getParamString(LAST_DATA_ID_KEY);
            articleClass = getParamString(ARTICLE_CLASS_KEY);
            final JSONArray articleArray = getParamArray(ARTICLE_LIST_KEY);

            if (articleArray != null) {
                for (int i = 0; i < articleArray.length(); i++) {
                    // Non-object elements come back null here and are skipped, so the list can be
                    // shorter than the JSON array: three elements with one string among them give
                    // two articles.
                    final JSONObject object = articleArray.optJSONObject(i);

                    if (object != null) {
                        final Article article = new Article(object);
                        articles.add(article);
                    }
                }
            }
        }
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public String getLastDataId() {
        return lastDataId;
    }

    public void setLastDataId(String lastDataId) {
        this.lastDataId = lastDataId;
    }

    public String getArticleClass() {
        return articleClass;
    }
}
