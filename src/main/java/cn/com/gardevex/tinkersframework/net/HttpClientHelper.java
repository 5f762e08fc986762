/*
 * Sends one ApiRequest synchronously with Apache HttpClient and condenses the outcome into an
 * ApiResponse, with no exception escaping. Each call builds a fresh client with 30-second timeouts
 * and an https scheme backed by TlsSocketFactory. createRequest picks the HTTP verb and the common
 * headers are added. The HTTP status code then selects the ApiResponse status and message. It
 * blocks, so callers such as ApiTask run it off the main thread.
 */
package cn.com.gardevex.tinkersframework.net;

import cn.com.gardevex.tinkersframework.util.AppLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientHelper {

    private static final String charsetName = "UTF-8";


    public static ApiResponse execute(ApiRequest apiRequest) {
        ApiResponse apiResponse = new ApiResponse();
        String url = apiRequest.getUrl();
        AppLog.debug("HttpsConnect connect url: " + url);
        // A null or blank URL returns URLInvalid at once, before any request object or client is
        // created.
        if (url == null || url.trim().length() == 0) {
            apiResponse.setStatus(ApiResponse.Status.URLInvalid);
            return apiResponse;
        }
        HttpUriRequest httpRequest;

        try {
            httpRequest = createRequest(apiRequest);
            // These headers are added to every method, so GET and DELETE also carry the JSON
            // content type, the token and the fixed client markers.
            httpRequest.addHeader("Content-Type", "application/json");
            httpRequest.addHeader("Authorization", apiRequest.getToken());
            AppLog.debug("raw request token set: " + (apiRequest.getToken() != null));
            httpRequest.addHeader("os-type", "android");
            httpRequest.addHeader("v1", "1.8");

            HttpParams basicHttpParams = new BasicHttpParams();
            // Both values are in milliseconds: 30 * 1000 = 30000, which is 30 seconds for
            // connecting and for each wait on socket data.
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 30 * 1000);// 连接超时
            HttpConnectionParams.setSoTimeout(basicHttpParams, 30 * 1000);
            final HttpClient httpClient = new DefaultHttpClient(basicHttpParams);
            // Must run before execute so that https URLs go through TlsSocketFactory.
            installSslSocketFactory(httpClient);
            HttpResponse response = httpClient.execute(httpRequest);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            AppLog.debug("raw statusCode:" + statusCode);
            // Only a 200 keeps the body, as data. Other codes drop it, except the final branch,
            // which reads it for a message.
            if (statusCode == HttpStatus.SC_OK) {
                String serverResponse = EntityUtils.toString(response.getEntity(), charsetName);
                AppLog.debug("raw response:" + serverResponse);
                apiResponse.setData(serverResponse);
                apiResponse.setStatus(ApiResponse.Status.OK);
            } else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                apiResponse.setStatus(ApiResponse.Status.ConnectError);
                apiResponse.setMessage(ApiResponse.Status.ConnectError.getLabel());
            } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                apiResponse.setStatus(ApiResponse.Status.SessionTimeout);
                apiResponse.setMessage(ApiResponse.Status.SessionTimeout.getLabel());
            } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                apiResponse.setStatus(ApiResponse.Status.SessionTimeout);
                apiResponse.setMessage(ApiResponse.Status.SessionTimeout.getLabel());
            } else {
                // Any other code expects a JSON body. A non-empty "show" field becomes the
                // message, otherwise the Unknown label is used. A body that is not JSON throws
                // JSONException, which the catch below turns into ConnectException instead of
                // BusinessError.
                String serverReason = EntityUtils.toString(response.getEntity(), charsetName);
                JSONObject json = new JSONObject(serverReason);
                apiResponse.setStatus(ApiResponse.Status.BusinessError);
                AppLog.debug("raw error show: " + json.optString("show"));
                if (StringUtils.isBlank(json.optString("show"))) {
                    apiResponse.setMessage(ApiResponse.Status.Unknown.getLabel());
                } else {
                    apiResponse.setMessage(json.optString("show"));
                }
            }
            httpClient.getConnectionManager().shutdown();
        } catch (UnsupportedEncodingException e) {
            apiResponse.setStatus(ApiResponse.Status.ConnectException);
            apiResponse.setMessage(ApiResponse.Status.ConnectException.getLabel());
        } catch (ClientProtocolException e) {
            apiResponse.setStatus(ApiResponse.Status.ConnectException);
            apiResponse.setMessage(ApiResponse.Status.ConnectException.getLabel());
        } catch (IOException e) {
            apiResponse.setStatus(ApiResponse.Status.ConnectException);
            apiResponse.setMessage(ApiResponse.Status.ConnectException.getLabel());
        } catch (JSONException e) {
            apiResponse.setStatus(ApiResponse.Status.ConnectException);
            apiResponse.setMessage(ApiResponse.Status.ConnectException.getLabel());
        }
        return apiResponse;
    }

    /**
     * 自定义HTTPS的SSLSocketFactory,校验证书与主机名
     */
    private static void installSslSocketFactory(HttpClient httpClient) {
        try {
            // An empty keystore of the default type. It is loaded with null to initialise it, then
            // passed to the parent SSLSocketFactory constructor.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // Registers the custom factory for https on port 443. Any exception is only printed,
            // which leaves the client's existing scheme registration in use.
            Scheme httpsScheme = new Scheme("https", sf, 443);
            httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <b>创建请求</b>
     */
    private static HttpUriRequest createRequest(ApiRequest apiRequest)
            throws UnsupportedEncodingException {
        HttpUriRequest request = null;
        // Only POST sends a body, and only POSTURL uses getParams(). PUT, GET and DELETE send just
        // the URL.
        switch (apiRequest.getMethod()) {
            case POST:
                request = createPostRequest(apiRequest);
                break;
            case GET:
                request = createGetRequest(apiRequest);
                break;
            case DELETE:
                request = new HttpDelete(apiRequest.getUrl());
                break;
            case PUT:
                request = createPutRequest(apiRequest);
                break;
            // Falls into the default case, which only breaks, so the request built here is still
            // returned.
            case POSTURL:
                request = createPostUrlRequest(apiRequest);
            default:
                break;
        }
        return request;
    }

    private static HttpPut createPutRequest(ApiRequest apiRequest) {
        String url = apiRequest.getUrl();
        AppLog.debug("HttpsConnect createHttpPut url:" + url);
        return new HttpPut(url);
    }

    private static HttpPost createPostRequest(ApiRequest apiRequest)
            throws UnsupportedEncodingException {
        String url = apiRequest.getUrl();
        HttpPost httpPost = new HttpPost(url);
        StringEntity body = new StringEntity(apiRequest.getBody(),
                charsetName);
        httpPost.setEntity(body);
        return httpPost;
    }

    private static HttpPost createPostUrlRequest(ApiRequest apiRequest) {
        // The encoded pairs are appended directly with no separator added, so the caller's URL
        // must already end in "?" or "&". For example, "x?" with pairs a=1 and b="p q" gives
        // "x?a=1&b=p+q".
        String url = apiRequest.getUrl() + URLEncodedUtils.format(apiRequest.getParams(), charsetName);
        AppLog.debug("HttpsConnect createHttpPostUrl url:" + url);
        return new HttpPost(url);
    }

    private static HttpGet createGetRequest(ApiRequest apiRequest) {
        String url = apiRequest.getUrl();
        AppLog.debug("HttpsConnect createHttpGet url:" + url);
        return new HttpGet(url);
    }

    public enum HttpMethod {
        POST, GET, PUT, DELETE, POSTURL
    }

}
