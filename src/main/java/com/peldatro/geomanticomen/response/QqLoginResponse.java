package com.peldatro.geomanticomen.response;

import cn.com.gardevex.tinkersframework.response.JsonResponse;
import org.json.JSONException;

/**
 * Answer to the QQ login request.
 */
public class QqLoginResponse extends JsonResponse {
	private static final String KEY_TOKEN = "token";
	private static final String KEY_HAS_MOBILE = "has_mobile";
	private static final String KEY_USER_ID = "userId";
	private String paramToken = "";
	private String hasMobile = "";
	private String userId = "";
	/**
	 * Constructor using JSON string.
	 * @param json JSON string.
	 * @throws JSONException
	 */
	public QqLoginResponse(String json) throws JSONException {
		super(json);
		// A null json leaves paramToken, hasMobile and userId as empty strings.
		if (null != json) {
			paramToken = getParamString(KEY_TOKEN);
			// has_mobile is kept as the text sent, not converted to a boolean.
			hasMobile = getParamString(KEY_HAS_MOBILE);
			userId = getParamString(KEY_USER_ID);
		}
	}
	
	/**
	 * Convenience:  Get paramToken.
	 * @return paramToken.
	 */
	public String getParamToken() {
		return paramToken;
	}
	
	/**
	 * Convenience:  Get hasMobile.
	 * @return hasMobile.
	 */
	public String  getHasMobile() {
		return hasMobile;
	}
	
	/**
	 * Convenience:  Get userId.
	 * @return userId.
	 */
	public String getUserId() {
		return userId;
	}
}
