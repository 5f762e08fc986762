/*
 * Uploads local files as one multipart POST to a fixed upload endpoint on a background AsyncTask
 * thread, publishing percentage progress while the body is written. A 200 response body goes to
 * the subclass handleResult. A non-200 status or an I/O failure becomes a ConnectError ApiResult
 * tagged with the first file path. onPostExecute posts whatever results on the default EventBus.
 * The optional UploadProgressListener receives the percentages on the main thread.
 */
package cn.com.gardevex.tinkersframework.net;

import android.os.AsyncTask;
import android.webkit.URLUtil;

import cn.com.gardevex.tinkersframework.util.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Http传输任务
 */
public abstract class UploadTask extends AsyncTask<HttpResponse, Integer, Object> {

    private static final String TAG = UploadTask.class.getSimpleName();
    private ResultCallback resultCallback;
    private UploadProgressListener progressListener;
    private FormBodyPart[] formParts;
    private long totalLength;
    private String[] filePaths;
    private String url;
    private String charsetName = "UTF-8";
    private String scheme = "https://";
    private String token;

    public UploadTask(String[] filePaths, String token) {
        this.token = token;
        // The URL is fixed here and is not taken from a request, so onPreExecute only checks this
        // built value.
        url = scheme + "api.upload.example/api/qiniu/uploadImageFromAdmin";
        this.filePaths = filePaths;
        // Three text parts are added after the files. If a StringBody constructor throws, the
        // remaining entries stay null.
        formParts = new FormBodyPart[3];
        try {
            formParts[0] = new FormBodyPart("os-type", new StringBody("android"));
            formParts[1] = new FormBodyPart("Content-Type", new StringBody("image/pjpeg"));
            formParts[2] = new FormBodyPart("version", new StringBody("1.0"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        charsetName = "UTF-8";
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground. The IllegalArgumentException reaches the
        // caller of execute, and the upload never starts.
        boolean status = URLUtil.isNetworkUrl(url);
        if (!status) {
            throw new IllegalArgumentException("unvalid url for post!");
        }
    }

    @Override
    protected Object doInBackground(HttpResponse... params) {
        return upload(params);
    }

    protected Object upload(HttpResponse... params) {
        HttpClient httpClient = new DefaultHttpClient();

        HttpContext localContext = new BasicHttpContext();

        HttpPost httpPost = new HttpPost(url);

        HttpResponse response = null;
        try {
            // A null boundary lets MultipartEntity generate one. The parts use charsetName for
            // text encoding.
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(charsetName),
                    new ProgressMultipartEntity.ProgressListener() {
                        @Override
                        public void onProgress(long processed) {
                            // processed is a running byte count from ProgressOutputStream. For
                            // example, 500 of 2000 bytes gives (500 / 2000) * 100 = 25.
                            // totalLength is set below, before execute writes the body, which is
                            // the only time this runs.
                            int percentage = (int) (((float) processed / totalLength) * 100);
                            publishProgress(percentage);
                        }
                    });
            // 添加文件
            for (int i = 0; i < filePaths.length; i++) {
                String filePath = filePaths[i];
                multipartEntity.addPart("uploadFile" + i, new FileBody(new File(filePath)));
            }

            // 添加表单参数
            for (FormBodyPart formPart : formParts) {
                multipartEntity.addPart(formPart);
            }

            // Must be read after all parts are added, so the percentage uses the full body size.
            totalLength = multipartEntity.getContentLength();
            httpPost.setEntity(multipartEntity);
            httpPost.addHeader(multipartEntity.getContentType());
            httpPost.addHeader("Authorization", token);
            httpPost.addHeader("os-type", "android");
            httpPost.addHeader("v1", "1.8");

            // request
            response = httpClient.execute(httpPost, localContext);
            Object result = parseResponse(response);
            httpClient.getConnectionManager().shutdown();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.debug("exception:" + e.getMessage());
            return createErrorResult();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyProgress(values);
    }

    protected void notifyProgress(Integer... values) {
        // The listener is optional and receives only the first published value.
        if (progressListener != null) {
            progressListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        AppLog.debug("HttpMultipartPost: " + result + "---");
        // Posts the result even when it is null.
        EventBus.getDefault().post(result);
    }

    public void setProgressListener(UploadProgressListener listener) {
        this.progressListener = listener;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public static interface UploadProgressListener {
        void onProgress(Integer progress);
    }

    public static interface ResultCallback {
        void onResult(String result);
    }

    private Object parseResponse(final HttpResponse response) {
        AppLog.debug("HttpResponse response" + response);
        ApiResult apiResult = null;
        // Any non-200 status becomes a ConnectError result. The server's body is not read.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            apiResult = createErrorResult();
        } else {
            try {
                String serverResponse = null;
                // A 200 with no entity skips this branch and returns null. A body is read with the
                // entity's declared charset, not with charsetName.
                if (response.getEntity() != null) {
                    serverResponse = EntityUtils.toString(response.getEntity());
                    AppLog.debug("HttpMultipartPost serverResponse:" + serverResponse);
                    return handleResult(serverResponse);

                }
            } catch (ParseException e) {
                e.printStackTrace();
                apiResult = createErrorResult();
            } catch (IOException e) {
                e.printStackTrace();
                apiResult = createErrorResult();
            }
        }
        return apiResult;
    }

    private ApiResult createErrorResult() {
        ApiResult apiResult = null;
        try {
            // The fixed API id and a tag holding the first file path let subscribers match this
            // failure to the upload. It reads filePaths[0], so at least one path is needed.
            apiResult = new ApiResult(ApiResponse.Status.ConnectError, ApiResponse.Status.ConnectError.getLabel(), "API_ID_REQUEST_UPLOADTOKEN_INFO");
            apiResult.setTag(filePaths[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiResult;
    }

    protected abstract Object handleResult(String responseBody);

}
