/*
 * Handles two actions from the registration success page. "onShareClick" passes its
 * ActivityRegSuccessArgs to the host's shareRegInfo on the UI thread, and "onRegSuccess" sends a
 * broadcast with a fixed action string. doAction matches both names ignoring case, but
 * toPluginArgsClass maps only an exact "onShareClick" to an argument class.
 */
package com.briralix.op.hiker.cordava.plugin;

import android.app.Activity;
import android.content.Intent;

import com.briralix.op.hiker.cordava.PluginReceiver;
import com.briralix.op.hiker.cordava.arg.ActivityRegSuccessArgs;
import com.briralix.op.hiker.ui.BaseCordovaActivity;

public class ActivityRegSuccessPlugin extends BaseCordovaPlugin {

    private static final String ACTION_SHARE = "onShareClick";
    private static final String ACTION_REG_SUCCESS = "onRegSuccess";

    @Override
    public boolean doAction(PluginReceiver receiver) {
        if (ACTION_SHARE.equalsIgnoreCase(receiver.getAction())) {
            return doActionDismissDialog(receiver);
        } else if (ACTION_REG_SUCCESS.equalsIgnoreCase(receiver.getAction())) {
            return onRegSuccess(receiver);
        }
        return false;
    }

    /**
     * Despite its name, this handler triggers sharing. It checks both the host type and the args
     * type, so null or other args skip the share instead of failing the cast.
     */
    private boolean doActionDismissDialog(final PluginReceiver receiver) {
        final Activity activity = getActivity();
        if (activity instanceof BaseCordovaActivity
                && receiver.getPluginArgs() instanceof ActivityRegSuccessArgs) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((BaseCordovaActivity)activity).shareRegInfo((ActivityRegSuccessArgs)receiver
                            .getPluginArgs());
                }
            });
        }
        return true;
    }

    /**
     * Takes no arguments. The broadcast is built and sent inside the posted Runnable, so
     * getActivity() is read on the UI thread.
     */
    private boolean onRegSuccess(final PluginReceiver receiver) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                // Only receivers registered for exactly this action string get the broadcast.
                intent.setAction("BroadCast_ActivitySearchDetailActivity_receiver_regSuccess");
                getActivity().sendBroadcast(intent);
            }
        });
        return true;
    }

    @Override
    protected Class<?> toPluginArgsClass(String action) {
        if (ACTION_SHARE.equals(action)) {
            return ActivityRegSuccessArgs.class;
        } else {
            return null;
        }
    }

}
