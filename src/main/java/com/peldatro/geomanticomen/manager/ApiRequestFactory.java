/*
 * Turns a raw ApiResponse into the object handed back to the ApiTask base class, picking an error
 * result or a typed response by the request's apiId. The transport status is checked first. Then
 * the data is parsed once as a BaseResponse envelope to read its business success flag, and only
 * then is it parsed again into the type matched to the apiId. Every failure path yields an
 * ApiResult carrying a status, except when building that ApiResult itself throws, in which case
 * null is returned.
 */
package com.peldatro.geomanticomen.manager;

import cn.com.gardevex.tinkersframework.net.ApiResponse;
import cn.com.gardevex.tinkersframework.net.ApiResult;
import cn.com.gardevex.tinkersframework.net.ApiTask;
import cn.com.gardevex.tinkersframework.net.BaseResponse;

import com.peldatro.geomanticomen.response.AlertResponse;
import com.peldatro.geomanticomen.response.ArticleHomeResponse;
import com.peldatro.geomanticomen.response.ArticleListResponse;
import com.peldatro.geomanticomen.response.BaziAnalysis;
import com.peldatro.geomanticomen.response.CommodityListResponse;
import com.peldatro.geomanticomen.response.EditUserInfoResponse;
import com.peldatro.geomanticomen.response.CreditHistoryList;
import com.peldatro.geomanticomen.response.DailyFortuneResponse;
import com.peldatro.geomanticomen.response.EmptyResponse;
import com.peldatro.geomanticomen.response.SmsCodeResponse;
import com.peldatro.geomanticomen.response.EventList;
import com.peldatro.geomanticomen.response.HomeResponse;
import com.peldatro.geomanticomen.response.LoginResponse;
import com.peldatro.geomanticomen.response.MessageResponse;
import com.peldatro.geomanticomen.response.ParamResponse;
import com.peldatro.geomanticomen.response.WeiboLoginResponse;
import com.peldatro.geomanticomen.response.PlainResponse;
import com.peldatro.geomanticomen.response.ResultResponse;
import com.peldatro.geomanticomen.response.ServiceCategoryList;
import com.peldatro.geomanticomen.response.ServiceCategoryListResponse;
import com.peldatro.geomanticomen.response.ServiceDetail;
import com.peldatro.geomanticomen.response.TextPayloadResponse;
import com.peldatro.geomanticomen.response.TextResponse;
import com.peldatro.geomanticomen.response.TokenResponse;
import com.peldatro.geomanticomen.response.UploadTokenResponse;
import com.peldatro.geomanticomen.response.QqLoginResponse;
import com.peldatro.geomanticomen.response.UserProfileResponse;
import com.peldatro.geomanticomen.response.ServiceGroupList;

import org.json.JSONException;

/**
 * EngineHolder hands out this class as the engine for RELEASE builds, and parseResult is the only
 * behaviour it adds to ApiTask.
 */
public class ApiRequestFactory extends ApiTask {
    @Override
    protected Object parseResult(ApiResponse response, String apiId) {
        // This stays null only if an ApiResult constructor throws a JSONException, which is then
        // just printed; every other path assigns it before the final return.
        BaseResponse resp = null;
        // On a transport-level failure the response's own status and message are passed on
        // unchanged, and the body is never parsed.
        if (!response.isSuccess()) {
            try {
                resp = new ApiResult(response.getStatus(), response.getMessage(), apiId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            BaseResponse baseResponse;
            try {
                // Parsing the envelope first lets a business error be reported without knowing
                // which concrete type the apiId needs.
                baseResponse = new BaseResponse(response.getData());
            } catch (JSONException e) {
                try {
                    // Unparseable data becomes a ResponseDataError whose message is that status's
                    // own label. The early return skips the business check, since there is no
                    // envelope to read.
                    resp = new ApiResult(ApiResponse.Status.ResponseDataError, ApiResponse.Status.ResponseDataError.getLabel(), apiId);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return resp;
            }
            // Here the server answered, but the envelope flags an error.
            if (!baseResponse.isSuccess()) {
                try {
                    // The raw data rides along on the result. The error code goes into detail,
                    // while the error message is stored both as the message and as extra.
                    ApiResult result = new ApiResult(ApiResponse.Status.BusinessError, baseResponse.getErrorMessage(), apiId, response.getData());
                    resp = result;
                    result.setDetail(baseResponse.getErrorCode());
                    result.setExtra(baseResponse.getErrorMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Each listed apiId maps to one response class, which parses
                    // response.getData() again on its own. For example,
                    // "API_ID_REQUEST_LOGIN_INFO" yields a TokenResponse, while
                    // "API_ID_REQUEST_WECHATLOGIN_INFO" yields a LoginResponse. A new endpoint
                    // needs a branch here, or its callers receive only the plain envelope.
                    if ("API_ID_REQUEST_HOMEPAGE_INFO".equals(apiId)) {
                        resp = new HomeResponse(response.getData());
                    } else if ("API_ID_REQUEST_APPOINTMENT_INFO".equals(apiId)) {
                        resp = new AlertResponse(response.getData());
                    } else if ("API_ID_REQUEST_USER_INFO".equals(apiId)) {
                        resp = new UserProfileResponse(response.getData());
                    } else if ("API_ID_REQUEST_USER_EVENT_LIST_INFO".equals(apiId)) {
                        resp = new EventList(response.getData());
                    } else if ("API_ID_REQUEST_USER_CREDIT_LIST_INFO".equals(apiId)) {
                        resp = new CreditHistoryList(response.getData());
                    } else if ("API_ID_REQUEST_ARTICLE_CLASS_LIST_INFO".equals(apiId)) {
                        resp = new ArticleHomeResponse(response.getData());
                    } else if ("API_ID_REQUEST_ARTICLE_LIST_INFO".equals(apiId)) {
                        resp = new ArticleListResponse(response.getData());
                    } else if ("API_ID_REQUEST_SERVICE_DETAIL_INFO".equals(apiId)) {
                        resp = new ServiceDetail(response.getData());
                    } else if ("API_ID_REQUEST_MEIRIYUNCHENG_INFO".equals(apiId)) {
                        resp = new DailyFortuneResponse(response.getData());
                    } else if ("API_ID_REQUEST_CHECKIN_INFO".equals(apiId)) {
                        resp = new MessageResponse(response.getData());
                    } else if ("API_ID_REQUEST_ARTICLES_INFO".equals(apiId)) {
                        resp = new EmptyResponse(response.getData());
                    } else if ("API_ID_REQUEST_SERVICE_CATEGORY_INFO".equals(apiId)) {
                        resp = new ServiceCategoryList(response.getData());
                    } else if ("API_ID_REQUEST_EDITUSER_INFO".equals(apiId)) {
                        resp = new EditUserInfoResponse(response.getData());
                    } else if ("API_ID_REQUEST_PAIPAN_INFO".equals(apiId)) {
                        resp = new BaziAnalysis(response.getData());
                    } else if ("API_ID_REQUEST_SENDSMCODE_INFO".equals(apiId)) {
                        resp = new SmsCodeResponse(response.getData());
                    } else if ("API_ID_REQUEST_LOGIN_INFO".equals(apiId)) {
                        resp = new TokenResponse(response.getData());
                    } else if ("API_ID_REQUEST_ITEMSEARCH_INFO".equals(apiId)) {
                        resp = new ServiceCategoryListResponse(response.getData());
                    } else if ("API_ID_REQUEST_WECHATLOGIN_INFO".equals(apiId)) {
                        resp = new LoginResponse(response.getData());
                    } else if ("API_ID_REQUEST_QQLOGIN_INFO".equals(apiId)) {
                        resp = new QqLoginResponse(response.getData());
                    } else if ("API_ID_REQUEST_WEIBOLOGIN_INFO".equals(apiId)) {
                        resp = new WeiboLoginResponse(response.getData());
                    } else if ("API_ID_REQUEST_SHARE_INFO".equals(apiId)) {
                        resp = new TextResponse(response.getData());
                    } else if ("API_ID_REQUEST_UPLOADTOKEN_INFO".equals(apiId)) {
                        resp = new UploadTokenResponse(response.getData());
                    } else if ("API_ID_REQUEST_AVATAR_INFO".equals(apiId)) {
                        resp = new TextPayloadResponse(response.getData());
                    } else if ("API_ID_REQUEST_LOGINOUT_INFO".equals(apiId)) {
                        resp = new PlainResponse(response.getData());
                    } else if ("API_ID_REQUEST_COMMODITYLIST_INFO".equals(apiId)) {
                        resp = new CommodityListResponse(response.getData());
                    } else if ("API_ID_REQUEST_COMMODITYEXCHANGE_INFO".equals(apiId)) {
                        resp = new ParamResponse(response.getData());
                    } else if ("API_ID_REQUEST_MOBILEBIND_INFO".equals(apiId)) {
                        resp = new ResultResponse(response.getData());
                    } else if ("API_ID_REQUEST_TYPE_INFO".equals(apiId)) {
                        // ServiceGroupList is the type DataSyncManager listens for when it stores
                        // service groups.
                        resp = new ServiceGroupList(response.getData());
                    } else {
                        // An unlisted apiId gets the envelope that was already parsed, so the
                        // caller still receives a BaseResponse rather than null.
                        resp = baseResponse;
                    }
                } catch (JSONException e) {
                    // A typed class that rejects data the envelope accepted is reported in the
                    // same way as unparseable envelope data.
                    try {
                        resp = new ApiResult(ApiResponse.Status.ResponseDataError, ApiResponse.Status.ResponseDataError.getLabel(), apiId);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return resp;
    }
}
