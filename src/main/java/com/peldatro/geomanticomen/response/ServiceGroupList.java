/*
 * Builds ServiceClass objects from the JSON array under response_param, with BaseResponse as the
 * parent. Elements that are not JSON objects are skipped and order is kept. The list stays empty
 * when json is null or getParamArray returns null.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.net.BaseResponse;
import com.peldatro.geomanticomen.model.ServiceClass;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service group list response model.
 */
public class ServiceGroupList extends BaseResponse {
	private static final String KEY_ARTICLE_LIST = "article_list";
	private List<ServiceClass> serviceGroups = new ArrayList<ServiceClass>();
	public ServiceGroupList(String json) throws JSONException {
		super(json);
		if (null != json) {
			JSONArray articles = getParamArray("response_param");
			if (null != articles) {
				int length = articles.length();
				for (int i = 0; i < length; i++) {
					JSONObject article = articles.optJSONObject(i);
					if (null != article) {
						ServiceClass articleObj = new ServiceClass(article);
						this.serviceGroups.add(articleObj);
					}
				}
			}
		}
	}
	/**
	 * Get service groups list.
	 * @return serviceGroups
	 */
	public List<ServiceClass> getServiceGroups() {
		// Returns the live list; with no setter here, only the constructor fills it.
		return serviceGroups;
	}
}
