/*
 * Keeps the locally stored service groups in step with the server by sending one type request and
 * waiting on the default EventBus for its outcome. start registers this singleton for events,
 * keeps the listener and sends the request. Either a ServiceGroupList or a type-request ApiResult
 * then fires the listener and unregisters, so each further sync needs another start call.
 */
package com.peldatro.geomanticomen.manager;

import android.content.Context;

import cn.com.gardevex.tinkersframework.net.ApiResult;
import cn.com.gardevex.tinkersframework.net.BaseResponse;
import cn.com.gardevex.tinkersframework.net.BaseResponse.UpdateType;
import cn.com.gardevex.tinkersframework.util.AppLog;

import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.model.ServiceClass;
import com.peldatro.geomanticomen.request.TypeRequest;
import com.peldatro.geomanticomen.response.ServiceGroupList;

import java.util.List;

public class DataSyncManager {
    /**
     * The instance is created lazily on the first getInstance call. The Context passed then is
     * kept for good, and contexts passed on later calls are ignored.
     */
    private static DataSyncManager instance;  
    private Context context;  
  
    public interface OnCompleteListener {
        void onComplete();
    }  
      
    /**
     * This is set true just before notifyIfComplete, which clears it again after firing, so it
     * reads false between syncs.
     */
    private boolean syncCompleted = false;
    private OnCompleteListener callback;

    private DataSyncManager(Context ctxt) {  
        context = ctxt;
    }  
  
    public static DataSyncManager getInstance(Context ctxt) {  
        if (instance == null) {  
            instance = new DataSyncManager(ctxt);  
        }  
        return instance;  
    }  

    public void start(final OnCompleteListener listener) {  
        // The guard stops a repeated start during a running sync from registering twice; the newer
        // listener replaces the older one.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
        callback = listener;
        requestSync();
    }

    /**
     * A failed type request ends the sync; an ApiResult from any other request is ignored.
     */
    public void onEvent(final ApiResult theResult) {
        if (!"API_ID_REQUEST_TYPE_INFO".equals(theResult.getApiId())) {
            return;
        }
        if (callback != null) {
            AppLog.debug("Asyn sendAsyCompelete onAsyCompelete");
            callback.onComplete();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        syncCompleted = false;
    }

    /**
     * A failure here is only printed. The listener then fires only if a later type-request
     * ApiResult or ServiceGroupList arrives.
     */
    private void requestSync() {
        try {
            EngineHolder.getInstance().getEngine().request(new TypeRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onEvent(final ServiceGroupList payload) {
        // ForceUpdate skips storing the groups but still completes the sync. Every other update
        // type first stores the groups when both the payload and its list are non-null.
        UpdateType updateType = BaseResponse.getUpdateType(payload, context, false);
        if (updateType == UpdateType.ForceUpdate) {
            syncCompleted = true;
            notifyIfComplete();
        } else {
            if (payload != null) {
                List<ServiceClass> serviceGroups = payload.getServiceGroups();
                if (serviceGroups != null) {
                    AppDataStore.getInstance(context).setServiceGroups(serviceGroups);
                }
            }
            syncCompleted = true;
            notifyIfComplete();
        }
    }
    
    private void notifyIfComplete() {
        AppLog.debug("Asyn sendAsyCompelete");
        if (syncCompleted) {
            if (callback != null) {
                AppLog.debug("Asyn sendAsyCompelete onAsyCompelete");
                callback.onComplete();
            }
            de.greenrobot.event.EventBus.getDefault().unregister(this);
            syncCompleted = false;
        }
    }    
}
