/*
 * Carries the final result of an API call that ApiTask and UploadTask post on the event bus. A
 * status and message from ApiResponse.Status sit beside the JSON fields that BaseResponse parses
 * from the body. The two shorter constructors pass null to BaseResponse, so no JSON is parsed and
 * the inherited fields keep their empty defaults.
 */
package cn.com.gardevex.tinkersframework.net;

import java.io.Serializable;

import org.json.JSONException;

/**
 * Api返回封装
 */
public class ApiResult extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -1538172566431707674L;

    /**
     * Unlike in ApiResponse, these fields start as null. The constructors never set detail, extra
     * or tag.
     */
    private ApiResponse.Status status;

    private String errorMessage;

    private String apiId;

    private String detail;

    private String extra;

    private String tag;

    public ApiResult() throws JSONException {
        super(null);
    }

    public ApiResult(ApiResponse.Status status, String errorMessage, String apiId) throws JSONException {
        super(null);
        this.status = status;
        this.errorMessage = errorMessage;
        this.apiId = apiId;
    }

    /**
     * Parses responseBodyString through BaseResponse before the fields below are set. Malformed
     * JSON throws JSONException, and no object is created.
     */
    public ApiResult(ApiResponse.Status status, String errorMessage, String apiId, String responseBodyString) throws JSONException {
        super(responseBodyString);
        this.status = status;
        this.errorMessage = errorMessage;
        this.apiId = apiId;
    }

    public ApiResponse.Status getStatus() {
        return status;
    }

    public void setStatus(ApiResponse.Status status) {
        this.status = status;
    }

    /**
     * Overrides the parent, so callers get the status-based message given here rather than the
     * error_message field parsed from the body.
     */
    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
