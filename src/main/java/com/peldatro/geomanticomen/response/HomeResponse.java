/*
 * Parses a reply into two strings, "monthlyFortune" and "master_introduce", and two lists: banner
 * objects become Page and content objects become ArticleGroup. All four fields start empty and
 * keep those values when the response is null.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.ArticleGroup;
import com.peldatro.geomanticomen.model.Page;

public class HomeResponse extends JsonResponse {
    private final static String BANNER_KEY = "banner";
    private final static String CONTENT_KEY = "content";
    private final static String MONTHLY_FORTUNE_KEY = "monthlyFortune";
    private final static String MASTER_INTRODUCE_KEY = "master_introduce";
    private List<Page> banners = new ArrayList<Page>();
    private List<ArticleGroup> contents = new ArrayList<ArticleGroup>();
    private String monthlyFortune = "";
    private String masterIntroduce = "";

    public HomeResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            // The strings are read before either array. Each array is checked on its own, so a
            // missing "banner" still lets "content" be filled.
            monthlyFortune = getParamString(MONTHLY_FORTUNE_KEY);
            masterIntroduce = getParamString(MASTER_INTRODUCE_KEY);
            final JSONArray bannerArray = getParamArray(BANNER_KEY);

            if(bannerArray != null) {
                for(int i = 0; i < bannerArray.length(); i++) {
                    // Elements that are not JSON objects yield null here and are dropped, so an
                    // array of two objects and one string gives two Page entries.
                    final JSONObject object = bannerArray.optJSONObject(i);

                    if(object != null) {
                        final Page page = new Page(object);
                        banners.add(page);
                    }
                }
            }

            final JSONArray contentArray = getParamArray(CONTENT_KEY);

            if(contentArray != null) {
                for(int i = 0; i < contentArray.length(); i++) {
                    // Same filtering as for banners: only object elements become ArticleGroup
                    // entries, in their array order.
                    final JSONObject object = contentArray.optJSONObject(i);

                    if(object != null) {
                        final ArticleGroup articleGroup = new ArticleGroup(object);
                        contents.add(articleGroup);
                    }
                }
            }
        }
    }

    public List<Page> getBanners() {
        return banners;
    }

    /**
     * Setters swap in the caller's list. Getters return the held list itself, so a caller's edits
     * show through later getters.
     */
    public void setBanners(List<Page> banners) {
        this.banners = banners;
    }

    public List<ArticleGroup> getContents() {
        return contents;
    }

    public void setContents(List<ArticleGroup> contents) {
        this.contents = contents;
    }

    public String getMonthlyFortune() {
        return monthlyFortune;
    }

    public String getMasterIntroduce() {
        return masterIntroduce;
    }
}
