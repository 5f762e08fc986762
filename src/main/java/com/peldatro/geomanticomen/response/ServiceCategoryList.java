/*
 * Builds a list of ServiceItem objects from the service_category array of a JSON response. The
 * constructor walks the array once and wraps each element that is a JSON object in a ServiceItem,
 * keeping the array order. The list starts empty, so a null json or a null result from
 * getParamArray leaves an empty list rather than null.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.ServiceItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * main service category list.
 */
public class ServiceCategoryList extends JsonResponse {
	private static final String KEY_SERVICE_CATEGORY = "service_category";
	private List<ServiceItem> serviceCategories = new ArrayList<ServiceItem>();
	public ServiceCategoryList(String json) throws JSONException {
		super(json);
		if (null != json) {
			JSONArray categories = getParamArray(KEY_SERVICE_CATEGORY);
			if (null != categories) {
				int length = categories.length();
				for (int i = 0; i < length; i++) {
					// optJSONObject gives null for an element that is not an object, so that
					// element is skipped and the list can be shorter than the array.
					JSONObject category = categories.optJSONObject(i);
					if (null != category) {
						ServiceItem serviceCategory = new ServiceItem(category);
						serviceCategories.add(serviceCategory);
					}
				}
			}
		}
	}
	/**
	 * Get service category.
	 * @return serviceCategories
	 */
	public List<ServiceItem> getServiceCategories() {
		return serviceCategories;
	}
	
	/**
	 * Set service category.
	 * @param serviceCategories service categories.
	 */
	public void setServiceCategories(List<ServiceItem> serviceCategories) {
		this.serviceCategories = serviceCategories;
	}
}
