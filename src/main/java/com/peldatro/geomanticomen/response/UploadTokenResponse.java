package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.json.JSONException;

/**
 * Answer to the upload token request: the Qiniu upload token.
 */
public class UploadTokenResponse extends JsonResponse {
	private static final String KEY_TOKEN = "token";
	private String uploadToken = "";
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public UploadTokenResponse(String json) throws JSONException {
		super(json);
		if (null != json) {
			// A null json leaves uploadToken empty.
			uploadToken = getParamString(KEY_TOKEN);
		}
	}
	
	/**
	 * Convenience:  Get token.
	 * @return token.
	 */
	public String getUploadToken() {
		return uploadToken;
	}
	
	/**
	 * Convenience:  Set token.
	 * @param uploadToken token.
	 */
	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}
	
}
