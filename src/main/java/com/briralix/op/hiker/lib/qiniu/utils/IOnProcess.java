/*
 * Progress callback that receives the current amount and the total.
 */
package com.briralix.op.hiker.lib.qiniu.utils;

public interface IOnProcess {
    void onProcess(long current, long total);
}
