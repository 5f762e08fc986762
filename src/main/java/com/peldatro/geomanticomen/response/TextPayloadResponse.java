package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.net.BaseResponse;
import org.json.JSONException;

/**
 * Text response model.
 */
public class TextPayloadResponse extends BaseResponse {

	/** Value of the response_param field. **/
	private String responseParam = "";
	
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public TextPayloadResponse(String json) throws JSONException {
		super(json);
		if (null != json) {
			// Stores response_param as a single string. When json is null it stays the empty
			// string.
			responseParam = getParamString("response_param");
		}
	}
	
	/**
	 * Convenience: Get response params.
	 */
	public String getResponseParam() {
		return responseParam;
	}
}
