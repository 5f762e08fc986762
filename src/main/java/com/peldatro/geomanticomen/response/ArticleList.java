package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.net.BaseResponse;
import com.peldatro.geomanticomen.model.ServiceClass;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article list response model.
 */
public class ArticleList extends BaseResponse {
	private static final String KEY_ARTICLE_LIST = "article_list";
	private List<ServiceClass> articles = new ArrayList<ServiceClass>();
	public ArticleList(String json) throws JSONException {
		super(json);
		if (null != json) {
			// The article array sits directly under response_param. Entries that are not JSON
			// objects are skipped, and order is kept.
			JSONArray articles = getParamArray("response_param");
			if (null != articles) {
				int length = articles.length();
				for (int i = 0; i < length; i++) {
					JSONObject article = articles.optJSONObject(i);
					if (null != article) {
						ServiceClass articleObj = new ServiceClass(article);
						this.articles.add(articleObj);
					}
				}
			}
		}
	}
	/**
	 * Get articles list.
	 * @return articles
	 */
	public List<ServiceClass> getArticles() {
		return articles;
	}
}
