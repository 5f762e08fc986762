/*
 * Describes one HTTP call: target URL, method, raw body, query pairs, auth token, API id and
 * whether the result is posted. HttpClientHelper reads the body only for POST and the pairs only
 * for POSTURL.
 */
package cn.com.gardevex.tinkersframework.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Api请求对象
 */
public interface ApiRequest {

    public String getUrl();

    public List<NameValuePair> getParams();

    public String getApiId();

    public String getBody();

    public boolean isSilent();

    public HttpClientHelper.HttpMethod getMethod();

    public String getToken();

}
