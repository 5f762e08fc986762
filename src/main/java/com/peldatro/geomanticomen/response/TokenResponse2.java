package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.json.JSONException;

/**
 * Token response model 2.
 */
public class TokenResponse2 extends JsonResponse {
	private static final String KEY_TOKEN = "token";
	private String token6 = "";
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public TokenResponse2(String json) throws JSONException {
		super(json);
		if (null != json) {
			// A null json leaves token6 empty.
			token6 = getParamString(KEY_TOKEN);
		}
	}
	
	/**
	 * Convenience:  Get token.
	 * @return token.
	 */
	public String getToken6() {
		return token6;
	}
	
	/**
	 * Convenience:  Set token.
	 * @param token2 token.
	 */
	public void setToken2(String token2) {
		// Despite its name, this setter writes token6, the same field getToken6 returns.
		this.token6 = token2;
	}
	
}
