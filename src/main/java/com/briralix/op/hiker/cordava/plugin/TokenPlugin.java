/*
 * Handles the expired-token action sent from the web page. When no profile is active, or the
 * active profile has an empty access token, the login screen is opened on the UI thread. Otherwise
 * the app's auth-error callback is notified. Any other action returns false, and no args object is
 * built for this plugin's own action.
 */
package com.briralix.op.hiker.cordava.plugin;

import com.briralix.op.hiker.HiKingApp;
import com.briralix.op.hiker.cordava.PluginReceiver;
import com.briralix.op.hiker.ui.BaseActivity;
import com.briralix.op.hiker.util.StrUtils;

public class TokenPlugin extends BaseCordovaPlugin {

    private static final String ACTION_TOKEN_EXPIRED = "doActionWithExpiredToken";

    @Override
    public boolean doAction(PluginReceiver receiver) {
        if (ACTION_TOKEN_EXPIRED.equalsIgnoreCase(receiver.getAction())) {
            doActionWithExpiredToken(receiver);
            // The helper's result is not used; the action counts as handled either way.
            return true;
        }
        return false;
    }

    private boolean doActionWithExpiredToken(PluginReceiver receiver) {
        // A profile id of -1 means no profile is active; the token lookup is reached only when an
        // id exists.
        if (HiKingApp.getProfileID() == -1 || StrUtils.isEmpty(HiKingApp.getAccessToken(HiKingApp.getProfileID()))) {
            // Jump to the login page to log in again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a BaseActivity host can open the login screen; with any other host
                    // nothing is shown.
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).showLoginActivity();
                    }
                }
            });
        } else {
            HiKingApp.notifyAuthErrorCallBack();
        }
        return true;
    }

    @Override
    protected Class<?> toPluginArgsClass(String action) {
        return null;
    }
}
