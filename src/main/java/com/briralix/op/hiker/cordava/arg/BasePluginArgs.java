/*
 * Empty common supertype, with no state, that every argument holder here extends.
 */
package com.briralix.op.hiker.cordava.arg;

public class BasePluginArgs {

    public BasePluginArgs() {
        super();
    }

}
