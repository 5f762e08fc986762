/*
 * Base for the app's fragments. It reports each page's start and end to Umeng analytics under the
 * fragment's class name, and sends API requests through EngineHolder's engine; a send that throws
 * becomes an error event through GeomanticOmenBaseActivity.postSendError.
 */
package com.peldatro.geomanticomen.activitys;

import android.annotation.SuppressLint;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.activity.TinkerBaseFragment;
import cn.com.gardevex.tinkersframework.net.ApiRequest;

import com.umeng.analytics.MobclickAgent;
import com.peldatro.geomanticomen.manager.EngineHolder;

/**
 * 基于TinkerBaseFragment 扩展
 *
 */
@SuppressLint("ValidFragment")
public class GeomanticOmenBaseFragment extends TinkerBaseFragment {
    /**
     * Subclasses pass the EventBus flag and layout ID through; the ValidFragment suppression
     * covers this constructor, which takes arguments.
     */
    public GeomanticOmenBaseFragment(boolean needsEventBus, int bindContentViewId) {
        super(needsEventBus, bindContentViewId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime class name, so each subclass is counted as its own page.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    /**
     * 发送请求带Loading效果
     */
    protected void sendWithLoading(ApiRequest request) {
        // Same as the activity helper, but the loading dialog belongs to the host activity, whose
        // onEvent also closes it on the error a failed send posts.
        ProgressDialogHelper.show(getActivity());
        try {
            EngineHolder.getInstance().getEngine().request(request);
        } catch (Exception e) {
            e.printStackTrace();
            GeomanticOmenBaseActivity.postSendError(request);
        }
    }

    /**
     * 直接发送请求
     */
    protected void sendRequest(ApiRequest request) {
        // No dialog is shown; a send that throws still reaches subscribers as an error event.
        try {
            EngineHolder.getInstance().getEngine().request(request);
        } catch (Exception e) {
            e.printStackTrace();
            GeomanticOmenBaseActivity.postSendError(request);
        }
    }

}
