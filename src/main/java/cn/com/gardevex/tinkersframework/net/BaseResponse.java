/*
 * Base for parsed server replies. The constructor reads error_code, error_message, token and the
 * Android update fields under common_header from a JSON body. It keeps the whole object so
 * subclasses can pull their own keys through the protected getParam helpers. A null or empty body
 * skips all parsing, leaving every string "" and the JSON null. The static getUpdateType turns the
 * update fields into an UpdateType for a caller deciding whether to prompt an upgrade.
 */
package cn.com.gardevex.tinkersframework.net;

import android.content.Context;

import cn.com.gardevex.tinkersframework.appdata.AppDataManager;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求返回结果基类
 */
public class BaseResponse {

    // 通用头
    protected final static String commonHeaderKey = "common_header";
    // 返回参数
    protected final static String responseParamKey = "response_param";
    private static final String errorCodeKey = "error_code";
    private static final String errorMessageKey = "error_message";
    private static final String tokenKey = "token";
    private JSONObject responseJson = null;
    // 是否强制升级 0:不升级 1:建议升级 2：强制升级
    private String forceUpdateAndroid = "";
    // 下载链接
    private String linkAndroid = "";
    // app版本
    private String appVersionAndroid = "";

    private String token = "";
    private String errorCode = "";
    private String errorMessage = "";

    public BaseResponse(String responseBodyString) throws JSONException {
        // An empty body is not an error. The object keeps its defaults and isSuccess() returns
        // false, because errorCode is "".
        if (responseBodyString == null || responseBodyString.length() == 0) {
            return;
        }
        // Parses the body twice into two separate objects. responseJson backs the getParam
        // helpers, and json is used only inside this constructor.
        responseJson = new JSONObject(responseBodyString);
        final JSONObject json = new JSONObject(responseBodyString);
        errorCode = json.optString(errorCodeKey);
        errorMessage = json.optString(errorMessageKey);
        token = json.optString(tokenKey);

        final JSONObject jsonObject = json.optJSONObject(commonHeaderKey);
        if (jsonObject != null) {
            forceUpdateAndroid = jsonObject.optString("force_update_android");
            linkAndroid = jsonObject.optString("link_android");
            appVersionAndroid = jsonObject.optString("app_version_android");
        }
    }

    public String getForceUpdateAndroid() {
        return forceUpdateAndroid;
    }

    public void setForceUpdateAndroid(String forceUpdateAndroid) {
        this.forceUpdateAndroid = forceUpdateAndroid;
    }

    public String getLinkAndroid() {
        return linkAndroid;
    }

    public void setLinkAndroid(String linkAndroid) {
        this.linkAndroid = linkAndroid;
    }

    public String getAppVersionAndroid() {
        return appVersionAndroid;
    }

    public void setAppVersionAndroid(String appVersionAndroid) {
        this.appVersionAndroid = appVersionAndroid;
    }

    /**
     * Returns null when no body was parsed. Otherwise it returns org.json's optString value, which
     * is "" for a missing key.
     */
    protected String getParamString(String key) {
        return responseJson == null ? null : responseJson.optString(key);
    }

    protected JSONObject getParamObject(String key) {
        return responseJson == null ? null : responseJson.optJSONObject(key);
    }

    protected JSONArray getParamArray(String key) {
        return responseJson == null ? null : responseJson.optJSONArray(key);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Success means exactly the code "0000". Any other value, including "" from a missing key,
     * counts as failure.
     */
    public boolean isSuccess() {
        return "0000".equals(errorCode);
    }

    /**
     * 获取更新类型
     *
     * @return UpdateType = 0:不升级 1:建议升级 2：强制升级
     */
    public static UpdateType getUpdateType(final BaseResponse baseResponse, final Context context, final boolean checkOptional) {
        // Checks run in order: the value "0", then a blank link, then "2". The version check runs
        // last and only when checkOptional is set. For example, "2" with a non-blank link gives
        // ForceUpdate with no version check, "2" with a blank link gives DoNotNeedUpdate, and "1"
        // with a link and checkOptional false also gives DoNotNeedUpdate.
        UpdateType result;
        if (baseResponse == null) {
            result = UpdateType.DoNotNeedUpdate;
        } else {
            final String forceUpdateAndroid = baseResponse.getForceUpdateAndroid();
            if (UpdateType.DoNotNeedUpdate.getValue().equals(forceUpdateAndroid)) {
                result = UpdateType.DoNotNeedUpdate;
            } else if (StringUtils.isBlank(baseResponse.getLinkAndroid())) {
                result = UpdateType.DoNotNeedUpdate;
            } else if (UpdateType.ForceUpdate.getValue().equals(forceUpdateAndroid)) {
                result = UpdateType.ForceUpdate;
            } else {
                // Reached for any value other than "0" or "2", including "" and unknown codes.
                // updateIfHigher is called only on this path, and its boolean result decides the
                // outcome. Even when it returns true, only the value "1" yields OptionUpdate.
                if (checkOptional) {
                    final String appVersionAndroid = baseResponse.getAppVersionAndroid();
                    if (AppDataManager.getInstance(context).updateIfHigher(appVersionAndroid)) {
                        if (UpdateType.OptionUpdate.getValue().equals(forceUpdateAndroid)) {
                            result = UpdateType.OptionUpdate;
                        } else {
                            result = UpdateType.DoNotNeedUpdate;
                        }
                    } else {
                        result = UpdateType.DoNotNeedUpdate;
                    }
                } else {
                    result = UpdateType.DoNotNeedUpdate;
                }
            }
        }
        return result;
    }

    /**
     * 升级画面类型 2:强制升级 1:建议升级
     */
    public enum UpdateType {

        // 2:强制升级
        ForceUpdate("2"),
        // 1:建议升级
        OptionUpdate("1"),
        // 0:不升级
        DoNotNeedUpdate("0");

        String value;

        UpdateType(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }
    }

}
