/*
 * Holds the raw outcome of one HTTP call as HttpClientHelper fills it: the response text, a Status
 * that classifies transport or server failures, and a user-facing message. ApiTask then stamps the
 * API id onto it and hands it to a subclass parser. Every field starts non-null, so callers can
 * read any getter before a setter has run.
 */
package cn.com.gardevex.tinkersframework.net;

/**
 * Api返回对象
 */
public class ApiResponse {

    private String data = "";

    private Status status = Status.Unknown;

    private String apiId = "";

    /**
     * Starts as the Unknown label. The 200 branch of HttpClientHelper.execute sets no message, so
     * a successful response still carries this text.
     */
    private String message = "未知错误";

    private String detail = "";

    private String extra = "";

    private String tag = "";

    public ApiResponse() {
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * InputError also counts as success here, so a caller checking only this method cannot tell it
     * apart from OK.
     */
    public boolean isSuccess() {
        if (status == Status.OK || status == Status.InputError) {
            return true;
        }
        return false;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Each constant carries a Chinese label that callers copy into messages shown to the user, as
     * HttpClientHelper and ApiTask do with getLabel().
     */
    public enum Status {

        OK("正常"),
        InputError("入力参数错误"),
        NotLogin("用户未登录"),
        Unknown("未知错误"),
        NetworkDisabled("网络不可用"),
        ConnectException("网络连接异常"),
        ConnectError("网络连接错误"),
        URLInvalid("URL无效"),
        BusinessError("业务异常"),
        ResponseDataError("数据取得失败"),
        PasswordError("用户名密码不匹配"),
        SessionTimeout("登陆过期"),
        NoRealInfo("没有实名信息");


        private String label;

        Status(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }


}
