package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.json.JSONException;

/**
 * Answer to the request that sends an SMS verification code.
 */
public class SmsCodeResponse extends JsonResponse {
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public SmsCodeResponse(String json) throws JSONException {
		// Carries only what the base class parses and has no fields of its own.
		super(json);
	}
}
