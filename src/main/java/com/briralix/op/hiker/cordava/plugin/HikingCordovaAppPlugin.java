/*
 * Finishes the host activity when the action equals overrideBackbutton ignoring case; doAction
 * returns false in every case, even after finishing.
 */
package com.briralix.op.hiker.cordava.plugin;

import com.briralix.op.hiker.cordava.PluginReceiver;

public class HikingCordovaAppPlugin extends BaseCordovaPlugin {

    @Override
    public boolean doAction(PluginReceiver receiver) {
        if (receiver.getAction().equalsIgnoreCase("overrideBackbutton")) {
            cordova.getActivity().finish();
        }
        return false;
    }
}
