/*
 * Abstract callback for uploads: the init, progress and pause hooks do nothing by default, and
 * subclasses must handle the success body bytes and failure exceptions.
 */
package com.briralix.op.hiker.lib.qiniu.auth;

import com.briralix.op.hiker.lib.qiniu.utils.IOnProcess;

public abstract class CallRet implements IOnProcess {
    public void onInit(int tag) {
    };

    public void onProcess(long current, long total) {

    };

    public void onPause(Object state) {

    };

    public abstract void onSuccess(byte retBody[]);

    public abstract void onFailure(Exception ex);
}
