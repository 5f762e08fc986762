package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.json.JSONException;

/**
 * Empty response model 2.
 */
public class EmptyResponse2 extends JsonResponse {
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public EmptyResponse2(String json) throws JSONException {
		// Carries only what the base class parses and has no fields of its own.
		super(json);
	}
}
