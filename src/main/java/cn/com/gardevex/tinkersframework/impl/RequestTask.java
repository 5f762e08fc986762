/*
 * Runs an ApiRequest on an AsyncTask background thread and posts any non-null result to the
 * default EventBus on the main thread. request starts the task through execute, and AsyncTask
 * allows only one execute per instance, so each request needs a new RequestTask.
 */
package cn.com.gardevex.tinkersframework.impl;

import android.os.AsyncTask;

import cn.com.gardevex.tinkersframework.net.ApiCaller;
import cn.com.gardevex.tinkersframework.net.ApiRequest;
import cn.com.gardevex.tinkersframework.net.ApiResponse;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class RequestTask extends AsyncTask<ApiRequest, String, Object> implements ApiCaller {

	@Override
	protected Object doInBackground(ApiRequest... params) {
		return runRequest(params);
	}

	protected Object runRequest(ApiRequest... params) {
		// Only the first request is read; an empty argument array throws
		// ArrayIndexOutOfBoundsException.
		ApiRequest request = params[0];

		ApiResponse response = new ApiResponse();
		response.setApiId(request.getApiId());
		Object object = null ;
		try {
			// A JSONException is printed and leaves object null, which onPostExecute then drops.
			object = parseResponse(response, response.getApiId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Holds the background thread for one second, so the post comes at least that late.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	protected void onPostExecute(Object object) {
		super.onPostExecute(object);
		// Null results are never posted, so subscribers receive only parsed objects.
		if (object != null) {
			EventBus.getDefault().post(object);
		}
	}

	@Override
	public void request(ApiRequest param) {
		this.execute(param);
	}

	private Object parseResponse(ApiResponse response, String apiId) throws JSONException {
		return null;
	}

}
