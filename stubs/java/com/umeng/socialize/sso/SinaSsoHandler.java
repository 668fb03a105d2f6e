// Stand-in for the UMeng social SDK (com.umeng.socialize.sso.SinaSsoHandler): the Weibo handler.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA);
    }
}
