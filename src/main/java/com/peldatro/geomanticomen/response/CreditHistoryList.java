package com.peldatro.geomanticomen.response;

import java.util.ArrayList;
import java.util.List;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import com.peldatro.geomanticomen.model.OperateScore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credit history list response model.
 */
public class CreditHistoryList extends JsonResponse {
	private static final String KEY_LAST_DATA_ID = "last_data_id";
	private static final String KEY_CREDIT_HISTORY = "credit_history";
	private String lastDataId = "";
	private List<OperateScore> creditHistory = new ArrayList<OperateScore>();
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public CreditHistoryList(String json) throws JSONException {
		super(json);
		if (null != json) {
			// lastDataId is read independently of the list, so it is set even when credit_history
			// is missing.
			lastDataId = getParamString(KEY_LAST_DATA_ID);
			JSONArray creditHistoryList = getParamArray(KEY_CREDIT_HISTORY);
			if (null != creditHistoryList) {
				int length = creditHistoryList.length();
				for (int i = 0; i < length; i++) {
					// Entries that are not JSON objects are skipped. The rest keep their array
					// order.
					JSONObject history = creditHistoryList.optJSONObject(i);
					if (null != history) {
						OperateScore operateScoreObj = new OperateScore(history);
						creditHistory.add(operateScoreObj);
					}
				}
			}
		}
	}
	/**
	 * Get last data id.
	 * @return lastDataId
	 */
	public String getLastDataId() {
		return lastDataId;
	}
	
	/**
	 * Set last data id.
	 * @param lastDataId last data id.
	 */
	public void setLastDataId(String lastDataId) {
		this.lastDataId = lastDataId;
	}
	
	/**
	 * Get credit history.
	 * @return creditHistory
	 */
	public List<OperateScore> getCreditHistory() {
		return creditHistory;
	}
	
	/**
	 * Set credit history.
	 * @param creditHistory credit history.
	 */
	public void setCreditHistory(List<OperateScore> creditHistory) {
		// Replaces the list reference without copying.
		this.creditHistory = creditHistory;
	}
}
