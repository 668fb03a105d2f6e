// Stand-in for Apache Cordova 3.x (org.apache.cordova.CordovaArgs): the arguments of a plugin call.
package org.apache.cordova;

import org.json.JSONArray;

public class CordovaArgs {

    private final JSONArray mArgs;

    public CordovaArgs(JSONArray args) {
        mArgs = args;
    }
}
