/*
 * Runs one ApiRequest on a background AsyncTask thread. It checks the request and the network,
 * sends it through HttpClientHelper and hands the raw ApiResponse to a subclass parseResult. The
 * result is posted on the default EventBus on the main thread, unless the request is silent.
 * Because an AsyncTask can be executed only once, each instance serves a single request() call.
 */
package cn.com.gardevex.tinkersframework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ContextHolder;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * Api抽象线程
 */
public abstract class ApiTask extends AsyncTask<ApiRequest, String, Object> implements
        ApiCaller {

    /**
     * Taken from ContextHolder at construction and used only for the connectivity check.
     */
    private Context context;
    private boolean silent = false;

    public ApiTask() {
        context = ContextHolder.getContext();
    }


    @Override
    protected Object doInBackground(ApiRequest... params) {
        return runRequest(params);
    }

    /**
     * 执行请求
     */
    protected Object runRequest(ApiRequest... params) {
        Object result = null;
        // Only the first element is read. request() always passes exactly one.
        ApiRequest request = params[0];
        if (request == null) {

            try {
                // The API id is empty here because there is no request to read it from.
                result = new ApiResult(ApiResponse.Status.InputError, ApiResponse.Status.InputError.getLabel(), "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        if (!isNetworkAvailable(context)) {

            try {
                result = new ApiResult(ApiResponse.Status.NetworkDisabled, ApiResponse.Status.NetworkDisabled.getLabel(), request.getApiId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;

        }


        // Stored in a field but read only later in this method.
        silent = request.isSilent();
        // execute never throws a checked exception. Failures come back as a non-OK status, so
        // parseResult also receives failed responses and must check getStatus() itself.
        ApiResponse response = HttpClientHelper.execute(request);
        response.setApiId(request.getApiId());
        try {
            result = callApi(response, response.getApiId());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                result = new ApiResult(ApiResponse.Status.ResponseDataError, ApiResponse.Status.ResponseDataError.getLabel(), request.getApiId());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // A silent request still reaches parseResult, so any effect it has takes place, but a null
        // result makes onPostExecute post nothing.
        if (silent) {
            result = null;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result != null) {
            EventBus.getDefault().post(result);
        }
    }

    @Override
    public void request(ApiRequest request) {
        // AsyncTask.execute throws IllegalStateException if this task has already been started, so
        // each call needs a new instance.
        this.execute(request);
    }

    private Object callApi(ApiResponse rawResponse, String apiId) throws JSONException {
        AppLog.debug("request api:" + apiId);
        return parseResult(rawResponse, apiId);
    }

    private boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, info is null and the method reports unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            isAvailable = info.isAvailable();
        }
        return isAvailable;
    }

    /**
     * 子类实现该方法解析具体Apis
     */
    protected abstract Object parseResult(ApiResponse rawResponse, String apiId) throws JSONException;
}
