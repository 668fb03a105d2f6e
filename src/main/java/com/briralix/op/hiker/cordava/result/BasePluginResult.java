package com.briralix.op.hiker.cordava.result;

/**
 * Result sent back to a page through a plugin callback: a status code and its message,
 * serialized to JSON by BaseCordovaPlugin.
 */
public class BasePluginResult {

    private int status;

    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
