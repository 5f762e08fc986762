/*
 * Starts an API call for a single request object.
 */
package cn.com.gardevex.tinkersframework.net;

/**
 * Api调用者
 */
public interface ApiCaller {
    public void request(ApiRequest request);
}
