// Stand-in for Apache Cordova 3.x (org.apache.cordova.PluginResult): a status and a message for
// the page. The status goes to the page as its number (its place in Status).
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status mStatus;
    private final String mMessage;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, String message) {
        mStatus = status;
        mMessage = message;
    }

    public Status getStatus() {
        return mStatus;
    }

    /** The message as a JavaScript value: a quoted string, or null. */
    public String getJsMessage() {
        return mMessage == null ? "null" : JSONObject.quote(mMessage);
    }
}
