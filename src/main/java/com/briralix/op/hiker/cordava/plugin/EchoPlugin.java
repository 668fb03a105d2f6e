/*
 * Plugin with no actions of its own: only the base class's shared actions are handled, and any
 * other action returns false.
 */
package com.briralix.op.hiker.cordava.plugin;

import com.briralix.op.hiker.cordava.PluginReceiver;

public class EchoPlugin extends BaseCordovaPlugin {

    @Override
    public boolean doAction(PluginReceiver receiver) {
        return false;
    }

    @Override
    protected Class<?> toPluginArgsClass(String action) {
        return null;
    }

}
