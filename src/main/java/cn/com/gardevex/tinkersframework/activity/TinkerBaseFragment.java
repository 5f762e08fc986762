/*
 * Fragment counterpart of the base activity. In onActivityCreated it scales the children of a
 * container in its view through ScreenAdapter, and it subscribes to the default EventBus in
 * onStart. The settings come from the constructor and may be replaced by setConfig or
 * disableAutoAdapt. These take effect only if called before the lifecycle step that reads them.
 */
package cn.com.gardevex.tinkersframework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import cn.com.gardevex.tinkersframework.net.ApiResult;
import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ContextHolder;
import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import de.greenrobot.event.EventBus;

public abstract class TinkerBaseFragment extends Fragment 
{

    /**
     * Overwritten by the constructor, so the initial true never applies.
     */
    private boolean needsEventBus = true;

    private int containerId = -1;

    private boolean autoAdaptEnabled = true;

    public TinkerBaseFragment(boolean needsEventBus, int containerId) {
        this.needsEventBus = needsEventBus;
        this.containerId = containerId;
    }

    protected void setConfig(boolean needsEventBus, int containerId) {
        this.needsEventBus = needsEventBus;
        this.containerId = containerId;
    }

    protected void disableAutoAdapt() {
        autoAdaptEnabled = false;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLog.debug("fragment onActivityCreated class:"+this.getClass().getName());
		
		super.onActivityCreated(savedInstanceState);
		if(autoAdaptEnabled)
		{
		    applyScreenAdapter();
		}
	}
	
	@Override
    public void onStart() {
		AppLog.debug("fragment onStart class:"+this.getClass().getName());
		if(needsEventBus) {
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
	
		super.onStart();
	}
	
	@Override
	public void onStop() {
		AppLog.debug("fragment onStop class:"+this.getClass().getName());
		boolean isBackground = ContextHolder.isAppInBackground(this.getActivity().getApplicationContext());

		// Unlike the activity, this does not check whether the screen is on. In the background the
		// fragment stays registered until onStart finds it registered or onDestroy unregisters it.
		if(needsEventBus && !isBackground){
		    AppLog.debug("friend list fragment onStop unregister");
			EventBus.getDefault().unregister(this);
		}
		
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Drops a registration onStop kept because the app was in the background.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
    public void onResume() {
		AppLog.debug("fragment onResume class:"+this.getClass().getName());
		super.onResume();
	}

	@Override
    public void onPause() {
		AppLog.debug("fragment onPause class:"+this.getClass().getName());
		super.onPause();
	}

    private void applyScreenAdapter() {
        if (this.containerId == -1) {
            return;
        }

        // onActivityCreated runs after onCreateView, so getView is set here; a fragment that
        // created no view would give null.
        ScreenAdapter.adaptChildren((ViewGroup) this.getView().findViewById(containerId));
    }
    
    /**
     * Handler for ApiResult events posted on the default bus; subclasses override it, and the base
     * body only calls the no-op logger.
     */
    public void onEvent(ApiResult apiResult) {
		AppLog.debug("onEvent BaseFragment ");
	}
}
