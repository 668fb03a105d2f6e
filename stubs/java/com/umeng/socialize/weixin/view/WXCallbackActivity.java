// Stand-in for the UMeng social SDK (com.umeng.socialize.weixin.view.WXCallbackActivity): the
// activity that WeChat opens to answer a share or a sign-in. WeChat is not part of this build, so
// there is never an answer to read: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
