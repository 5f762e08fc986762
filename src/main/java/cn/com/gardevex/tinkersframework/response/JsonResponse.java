/*
 * Parses a JSON response body and serves the parameter lookups of BaseResponse from the object
 * held under response_param. That field is read as a string and parsed a second time as its own
 * JSON object.
 */
package cn.com.gardevex.tinkersframework.response;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.gardevex.tinkersframework.net.BaseResponse;

public class JsonResponse extends BaseResponse {

	private JSONObject responseParam;

	public JsonResponse(String body) throws JSONException {
		super(body);
		// A blank body leaves responseParam null, so every getter returns null; a non-blank body
		// that is not JSON, or a response_param text that is not an object, makes the constructor
		// throw JSONException.
		if (!StringUtils.isBlank(body)) {
			JSONObject json = new JSONObject(body);
			// optString gives "" for a missing key, so the length check below treats missing and
			// empty the same; if the value is an object, optString gives its JSON text, which then
			// parses normally.
			String param = json.optString("response_param");
			if (param != null && param.trim().length() > 0) {
				responseParam = new JSONObject(param);
			}
		}
	}

	@Override
	protected String getParamString(String key) {
		// Once params exist, a missing key gives "" here but null from the object and array
		// getters.
		return responseParam == null ? null : responseParam.optString(key);
	}

	@Override
	protected JSONObject getParamObject(String key) {
		return responseParam == null ? null : responseParam.optJSONObject(key);
	}

	@Override
	protected JSONArray getParamArray(String key) {
		return responseParam == null ? null : responseParam.optJSONArray(key);
	}
}
