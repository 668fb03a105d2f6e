// Stand-in for the UMeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
