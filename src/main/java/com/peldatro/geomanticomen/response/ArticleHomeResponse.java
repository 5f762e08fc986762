/*
 * Turns a reply into two lists: article classes built as ClassInfo from "article_class_list", and
 * leading articles built as Article from "first_article_list". Both lists are created right after
 * super, so both exist even when the response is null or a key is absent.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.Article;
import com.peldatro.geomanticomen.model.ClassInfo;

public class ArticleHomeResponse extends JsonResponse {
    private final static String ARTICLE_CLASS_LIST_KEY = "article_class_list";
    private final static String FIRST_ARTICLE_LIST_KEY = "first_article_list";
    private List<ClassInfo> articleClasses;
    private List<Article> firstArticles;

    public ArticleHomeResponse(String response) throws JSONException {
        super(response);
        articleClasses = new ArrayList<ClassInfo>();
        firstArticles = new ArrayList<Article>();

        if (response != null) {
            final JSONArray articleClassArray = getParamArray(ARTICLE_CLASS_LIST_KEY);

            // A missing array leaves its list empty rather than failing, and the second array is
            // still read on its own.
            if (articleClassArray != null) {
                for (int i = 0; i < articleClassArray.length(); i++) {
                    // optJSONObject returns null for elements that are not objects, so an array
                    // like [{...}, 5, {...}] yields two ClassInfo entries and the number is
                    // dropped.
                    final JSONObject object = articleClassArray.optJSONObject(i);

                    if (object != null) {
                        final ClassInfo classInfo = new ClassInfo(object);
                        articleClasses.add(classInfo);
                    }
                }
            }

            final JSONArray firstArticleArray = getParamArray(FIRST_ARTICLE_LIST_KEY);

            if (firstArticleArray != null) {
                for (int i = 0; i < firstArticleArray.length(); i++) {
                    final JSONObject object = firstArticleArray.optJSONObject(i);

                    if (object != null) {
                        final Article article = new Article(object);
                        firstArticles.add(article);
                    }
                }
            }
        }
    }

    public List<ClassInfo> getArticleClasses() {
        return articleClasses;
    }

    /**
     * Setters replace the list reference. Getters hand out the same live list, so edits by one
     * caller change what later callers see.
     */
    public void setArticleClasses(List<ClassInfo> articleClasses) {
        this.articleClasses = articleClasses;
    }

    public List<Article> getFirstArticles() {
        return firstArticles;
    }

    public void setFirstArticles(List<Article> firstArticles) {
        this.firstArticles = firstArticles;
    }
}
