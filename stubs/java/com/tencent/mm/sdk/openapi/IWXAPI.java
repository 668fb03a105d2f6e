// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the handle to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();
}
