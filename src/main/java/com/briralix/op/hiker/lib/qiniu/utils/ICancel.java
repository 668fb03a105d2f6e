/*
 * Single-method contract for cancelling work, taking a flag and returning a boolean.
 */
package com.briralix.op.hiker.lib.qiniu.utils;

public interface ICancel {
    boolean cancel(boolean auto);
}
