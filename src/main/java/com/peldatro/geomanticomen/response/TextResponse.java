package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.net.BaseResponse;
import org.json.JSONException;

/**
 * Text response model.
 */
public class TextResponse extends BaseResponse {

	/** Value of the response_param field. **/
	private String responseParam = "";
	
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public TextResponse(String json) throws JSONException {
		super(json);
		if (null != json) {
			// The whole response_param value is kept as one string. A null json leaves it empty.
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
