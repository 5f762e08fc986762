/*
 * Implements ApiRequest directly, without BaseRequest, using org.json. Values set with putParam or
 * putArray are kept in params and can be read through getParam. getBody builds its output without
 * reading them, and getUrl adds no scheme and no query string.
 */
package com.peldatro.geomanticomen.request.base;

import android.content.Context;

import cn.com.gardevex.tinkersframework.net.ApiRequest;
import cn.com.gardevex.tinkersframework.net.HttpClientHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以org.json组装参数的简单请求，请求体固定为空JSON
 */
public class SimpleRequest implements ApiRequest {
    private static final String REQUEST_PARAM_KEY = "request_param";
    private static final String UUID_KEY = "uuid";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String VERSION_KEY = "version";
    private static final String OS_TYPE_KEY = "os_type";

    protected String apiId = "";
    protected String path = "";
    private String payload = "";
    private JSONObject params = new JSONObject();  // 请求参数
    private String body = "";

    public SimpleRequest(String apiId, String path, Context context) {
        this.apiId = apiId;
        this.path = path;
    }

    @Override
    public String getApiId() {
        return apiId;
    }

    protected void putParam(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void putArray(String name, JSONArray value) {
        try {
            params.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected String getParam(String key) {
        // optString returns an empty string, not null, for a missing key, unlike
        // BaseRequest.getParam.
        return params.optString(key);
    }

    @Override
    public String getUrl() {
        return "api.service.example" + path;
    }

    /**
     * 不使用，返回null
     * @return null
     */
    @Override
    public List<NameValuePair> getParams() {
        return null;
    }

    @Override
    public String getBody() {
        JSONObject jsonObject = new JSONObject();

        return jsonObject.toString();
    }

    public String getPayload() {
        return payload;
    }
    public String getBody2() {
        return body;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public HttpClientHelper.HttpMethod getMethod() {
        // getMethod and getToken both return null and isSilent is always false, so callers get no
        // method or token from this class.
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }
}
