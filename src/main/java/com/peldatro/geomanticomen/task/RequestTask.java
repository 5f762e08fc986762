/*
 * A mock ApiCaller that answers requests locally instead of over the network. request runs the
 * AsyncTask, whose background step builds a response object from the apiId alone, waits one second
 * and returns it. onPostExecute then posts any non-null result to the default EventBus, the same
 * bus DataSyncManager listens on. Because an AsyncTask executes only once, each instance serves a
 * single request.
 */
package com.peldatro.geomanticomen.task;

import android.os.AsyncTask;

import cn.com.gardevex.tinkersframework.net.ApiCaller;
import cn.com.gardevex.tinkersframework.net.ApiRequest;
import cn.com.gardevex.tinkersframework.net.ApiResponse;

import com.peldatro.geomanticomen.response.ArticleHomeResponse;
import com.peldatro.geomanticomen.response.ArticleListResponse;
import com.peldatro.geomanticomen.response.DailyFortuneResponse;
import com.peldatro.geomanticomen.response.EmptyResponse;
import com.peldatro.geomanticomen.response.EventList;
import com.peldatro.geomanticomen.response.HomeResponse;
import com.peldatro.geomanticomen.response.ServiceCategoryList;
import com.peldatro.geomanticomen.response.ServiceDetail;
import com.peldatro.geomanticomen.response.UserProfileResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class RequestTask extends AsyncTask<ApiRequest, String, Object> implements ApiCaller {
    @Override
    protected Object doInBackground(ApiRequest... params) {
        return executeRequest(params);
    }

    /**
     * Only the first request is read, and request always passes exactly one. The ApiResponse
     * carries nothing but the apiId, so the request's other fields never affect the result.
     */
    protected Object executeRequest(ApiRequest... params) {
        ApiRequest request = params[0];
        ApiResponse response = new ApiResponse();
        response.setApiId(request.getApiId());
        Object object = dispatchRequest(response, response.getApiId());

        try {
            // The sleep runs on the background thread and delays every result, null included, by
            // one second. An interrupt is printed, and the result is then returned at once.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // onPostExecute runs on the main thread. A null result, from an unhandled apiId or a
        // builder that failed, posts nothing, so no subscriber hears about that request at all.
        if (o != null) {
            EventBus.getDefault().post(o);
        }
    }

    @Override
    public void request(ApiRequest request) {
        // Calling request twice on one instance makes AsyncTask throw an IllegalStateException.
        // Callers avoid this by getting a new engine from EngineHolder for each request.
        this.execute(request);
    }
    
    /**
     * Covers fewer apiIds than ApiRequestFactory. Ids with an empty branch, and any unlisted id
     * such as "API_ID_REQUEST_TYPE_INFO", fall through to null. So does any builder that throws a
     * JSONException, once its trace has been printed.
     */
    private Object dispatchRequest(ApiResponse response, String apiId) {
        if ("API_ID_REQUEST_HOMEPAGE_INFO".equals(apiId)) {
            try {
                return buildHomePage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_APPOINTMENT_INFO".equals(apiId)) {
            // No mock data for this request.
        } else if ("API_ID_REQUEST_USER_INFO".equals(apiId)) {
            try {
                return buildUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_USER_EVENT_LIST_INFO".equals(apiId)) {
            try {
                return buildUserEventList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_USER_CREDIT_LIST_INFO".equals(apiId)) {
            // No mock data for this request.
        } else if ("API_ID_REQUEST_ARTICLE_CLASS_LIST_INFO".equals(apiId)) {
            try {
                return buildArticleClassList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_ARTICLE_LIST_INFO".equals(apiId)) {
            try {
                return buildArticleList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_SERVICE_DETAIL_INFO".equals(apiId)) {
            try {
                return buildServiceDetail();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_MEIRIYUNCHENG_INFO".equals(apiId)) {
            try {
                return buildDailyPlan();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_ARTICLES_INFO".equals(apiId)) {
            try {
                return buildArticles();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("API_ID_REQUEST_SERVICE_CATEGORY_INFO".equals(apiId)) {
            try {
                return buildServiceCategory();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Each builder passes an empty string to its response constructor, so what the result holds
     * depends on how that class handles empty input.
     */
    private Object buildServiceCategory() throws JSONException {
        return new ServiceCategoryList("");
    }
    
    private Object buildArticles() throws JSONException {
        return new EmptyResponse("");
    }

    private Object buildDailyPlan() throws JSONException {
        return new DailyFortuneResponse("");
    }
    
    private Object buildHomePage() throws JSONException {
        return new HomeResponse("");
    }
    
    private Object buildServiceDetail() throws JSONException {
        return new ServiceDetail("");
    }
    
    private Object buildUserEventList() throws JSONException {
        return new EventList("");
    }

    private Object buildUserInfo() throws JSONException {
        return new UserProfileResponse("");
    }

    private Object buildArticleList() throws JSONException {
        return new ArticleListResponse("");
    }

    private Object buildArticleClassList() throws JSONException {
        return new ArticleHomeResponse("");
    }
}
