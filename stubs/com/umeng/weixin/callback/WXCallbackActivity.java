// Stand-in for UMeng's WeChat callback screen com.umeng.weixin.callback.WXCallbackActivity. No
// WeChat app answers here, so there is nothing to hand on: the screen closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
