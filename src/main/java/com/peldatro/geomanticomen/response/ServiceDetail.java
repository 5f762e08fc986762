package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServiceDetail.
 */
public class ServiceDetail extends JsonResponse {
	private static final String KEY_ID = "id";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_CLASS = "class";
	private static final String KEY_IMAGE_URL = "image_url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_SERVICE_ITEMS = "service_items";
	private static final String KEY_PRICE = "price";
	private static final String KEY_UPDATED_AT = "updated_at";
	private static final String KEY_SERVICE_DETAIL = "service_detail";
	public static final String KEY_CATEGORY_INTRODUCTION = "category_Introduction";
	private String serviceId = "";
	private String category = "";
	/**
	 * The "class" value is held as serviceClass because class is a Java keyword.
	 */
	private String serviceClass = "";
	private String imageUrl = "";
	private String title = "";
	private String serviceItems = "";
	private String price = "";
	private String updatedAt = "";
	private String serviceDetail = "";
	private String categoryIntroduction = "";
	public ServiceDetail(String json) throws JSONException {
		super(json);
		if (null != json) {
			// Every field comes from the nested service_detail object. A missing key leaves that
			// field as the empty string from optString.
			JSONObject serviceDetail = getParamObject(KEY_SERVICE_DETAIL);
			serviceId = serviceDetail.optString(KEY_ID);
			category = serviceDetail.optString(KEY_CATEGORY);
			serviceClass = serviceDetail.optString(KEY_CLASS);
			imageUrl = serviceDetail.optString(KEY_IMAGE_URL);
			title = serviceDetail.optString(KEY_TITLE);
			serviceItems = serviceDetail.optString(KEY_SERVICE_ITEMS);
			// Price and update time are kept as the raw text sent, without parsing into numbers or
			// dates.
			price = serviceDetail.optString(KEY_PRICE);
			updatedAt = serviceDetail.optString(KEY_UPDATED_AT);
			this.categoryIntroduction = serviceDetail.optString(KEY_CATEGORY_INTRODUCTION);
		}
	}
	/**
	 * Get id.
	 * @return  serviceId
	 */
	public String getServiceId() {
		return serviceId;
	}
	
	/**
	 * Set ID.
	 * @param serviceId service id.
	 */
	public void setServiceId(String serviceId) {
		// Setters overwrite the parsed values and do no checking.
		this.serviceId = serviceId;
	}
	
	/**
	 * Get category.
	 * @return  category
	 */
	public String getCategory() {
		return category;
	}
	
	/**
	 * Set category.
	 * @param category.
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * Get serviceClass.
	 * @return  serviceClass
	 */
	public String getServiceClass() {
		return serviceClass;
	}
	
	/**
	 * Set serviceClass.
	 * @param serviceClass.
	 */
	public void setServiceClass(String serviceClass) {
		this.serviceClass = serviceClass;
	}
	/**
	 * Get imageUrl.
	 * @return  imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	
	/**
	 * Set imageUrl.
	 * @param imageUrl.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Get title.
	 * @return  title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Set title.
	 * @param title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Get serviceItems.
	 * @return  serviceItems
	 */
	public String getServiceItems() {
		return serviceItems;
	}
	
	/**
	 * Set serviceItems.
	 * @param serviceItems.
	 */
	public void setServiceItems(String serviceItems) {
		this.serviceItems = serviceItems;
	}
	/**
	 * Get price.
	 * @return  price
	 */
	public String getPrice() {
		return price;
	}
	
	/**
	 * Set price.
	 * @param price.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	
	/**
	 * Get updatedAt.
	 * @return updatedAt
	 */
	public  String getUpdatedAt() {
		return updatedAt;
	}
	
	/**
	 * Set updatedAt.
	 * @param updatedAt.
	 */
	public void setUpdatedAt(final String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	/**
	 * Get serviceDetail.
	 * @return  serviceDetail
	 */
	public String getServiceDetail() {
		return this.serviceDetail;
	}
	
	/**
	 * Read-only: unlike most fields, the category introduction has no setter.
	 */
	public String getCategoryIntroduction() {
		return this.categoryIntroduction;
	}
}
