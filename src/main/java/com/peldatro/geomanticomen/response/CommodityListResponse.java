/*
 * Parses a product list reply. Each object in the "commodiy_list" array becomes a ProductItem, and
 * "last_data_id" is kept as a string. Both start empty and stay that way when the response is
 * null.
 */
package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.ProductItem;

public class CommodityListResponse extends JsonResponse {
    private final static String LAST_DATA_ID_KEY = "last_data_id";
    private final static String COMMODITY_LIST_KEY = "commodiy_list";
    private String lastDataId = "";
    private List<ProductItem> commodities = new ArrayList<ProductItem>();

    public CommodityListResponse(String response) throws JSONException {
        super(response);

        if(response != null) {
            lastDataId = getParamString(LAST_DATA_ID_KEY);
            final JSONArray array = getParamArray(COMMODITY_LIST_KEY);
  
            // If the array is absent the list simply stays empty; lastDataId has already been read
            // by this point.
            if(array != null) {
                for(int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.optJSONObject(i);
  
                    // Only JSON objects become ProductItem entries. A null from optJSONObject
                    // marks a non-object element, which is skipped.
                    if(object != null) {
                        final ProductItem productItem = new ProductItem(object);
                        commodities.add(productItem);
                    }
                }
            }
        }
    }

    public String getLastDataId() {
        return lastDataId;
    }

    public void setLastDataId(String lastDataId) {
        this.lastDataId = lastDataId;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller are visible through this
     * response.
     */
    public List<ProductItem> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<ProductItem> commodities) {
        this.commodities = commodities;
    }
}
