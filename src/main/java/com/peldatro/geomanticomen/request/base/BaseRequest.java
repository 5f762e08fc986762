/*
 * Supplies the network layer, through ApiRequest, with an id, an HTTP method, a URL, a body and a
 * token. Subclasses fix the id, path and method in their constructors. Setters then add fields
 * either with putParam, which fills the JSON body and a lookup list, or with addUrlParam, which
 * feeds the query string that getUrl builds.
 */
package com.peldatro.geomanticomen.request.base;

import android.content.Context;

import cn.com.gardevex.tinkersframework.net.ApiRequest;
import cn.com.gardevex.tinkersframework.net.HttpClientHelper;
import cn.com.gardevex.tinkersframework.util.ContextHolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldatro.geomanticomen.data.store.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base for API calls. Fields go into the JSON body or the query string, and the token is read from
 * UserPrefs each time it is asked for.
 */
public class BaseRequest implements ApiRequest {
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    protected String apiId = "";
    protected String path = "";
    protected HttpClientHelper.HttpMethod method = HttpClientHelper.HttpMethod.GET;

    /**
     * 请求体中的JSON参数
     */
    private JSONObject params = new JSONObject();

    // 表单参数，供getParam查询
    private List<NameValuePair> formParams = new ArrayList<NameValuePair>();

    private boolean canceled = false;//是否已取消，取消后请求按静默处理

    // 拼接在url后的参数
    private List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
    // url参数锁定标记
    private boolean urlParamsLocked = false;

    // 用于读取token的Context
    private Context context;

    public BaseRequest(String apiId, String path) {
        this.apiId = apiId;
        this.path = path;
        // The context is captured once here from ContextHolder and is later read only by getToken.
        context = ContextHolder.getContext();
    }

    protected void lockUrlParams() {
        urlParamsLocked = true;
    }

    @Override
    public String getApiId() {
        return apiId;
    }

    protected void putArray(String key, JSONArray value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call appends a pair to formParams and puts the key into the JSON body. After two calls
     * with the same key, getParam returns the first value, while the body holds the second because
     * the fastjson put replaces the entry.
     */
    protected void putParam(String key, String value) {
        BasicNameValuePair parm = new BasicNameValuePair(key, value);
        formParams.add(parm);
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans formParams in insertion order and returns null for an unset key; values added through
     * addUrlParam or putArray are not found here.
     */
    protected String getParam(String key) {
        for (NameValuePair parm : formParams) {
            if (parm.getName().equals(key)) {
                return parm.getValue();
            }
        }
        return null;
    }

    /**
     * 设置请求方式，默认为GET
     */
    protected void setMethod(HttpClientHelper.HttpMethod method) {
        this.method = method;
    }

    @Override
    public HttpClientHelper.HttpMethod getMethod() {
        return method;
    }

    /**
     * 添加拼接在url后的参数
     */
    protected void addUrlParam(String key, String value) {
        urlParams.add(new BasicNameValuePair(key, value));
    }

    @Override
    public String getUrl() {
        String baseUrl = "api.service.example" + path;
        String urlWithParams = baseUrl + "?" + URLEncodedUtils.format(urlParams, "UTF-8");
        return HTTPS_PREFIX + urlWithParams;
    }

    @Override
    public String getToken(){
        // Reads UserPrefs on every call, so a token saved after this request was built is still
        // picked up.
        return UserPrefs.getInstance(context).getAccessToken();
    }

    /**
     * 不使用，返回null
     * @return null
     */
    @Override
    public List<NameValuePair> getParams() {
        return null;
    }

    /**
     * 返回JSON格式的请求体
     */
    @Override
    public String getBody() {
        return params.toString();
    }

    public void cancel() {
        // Only flips the flag that isSilent reports; nothing here stops a request already sent.
        canceled = true;
    }

    @Override
    public boolean isSilent() {
        return canceled;
    }
}
