/*
 * WeChat callback entry point; all behaviour comes from WXCallbackActivity.
 */
package com.peldatro.geomanticomen.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
