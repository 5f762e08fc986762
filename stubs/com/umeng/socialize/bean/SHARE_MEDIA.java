// Stand-in for UMeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA (the share and sign-in
// platforms). Holds only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    SINA,
    QQ,
    QZONE
}
