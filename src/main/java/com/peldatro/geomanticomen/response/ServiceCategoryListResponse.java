/*
 * Parses a reply whose "service_category" array holds objects, turning each into a ServiceItem
 * kept in array order. The list starts empty and stays empty for a null response or an absent
 * array.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.ServiceItem;

public class ServiceCategoryListResponse extends JsonResponse {
    private final static String SERVICE_CATEGORY_KEY = "service_category";
    private List<ServiceItem> serviceCategories = new ArrayList<ServiceItem>();

    public ServiceCategoryListResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            final JSONArray array = getParamArray(SERVICE_CATEGORY_KEY);

            if(array != null) {
                for(int i = 0; i < array.length(); i++) {
                    // Non-object elements yield null and are skipped, so [{...}, "x"] produces one
                    // ServiceItem.
                    final JSONObject object = array.optJSONObject(i);

                    if(object != null) {
                        final ServiceItem serviceItem = new ServiceItem(object);
                        serviceCategories.add(serviceItem);
                    }
                }
            }
        }
    }

    public List<ServiceItem> getServiceCategories() {
        return serviceCategories;
    }

    /**
     * Replaces the held list; getServiceCategories returns that same instance without copying.
     */
    public void setServiceCategories(List<ServiceItem> serviceCategories) {
        this.serviceCategories = serviceCategories;
    }
}
