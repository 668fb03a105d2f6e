/*
 * Holds two mutable, unsynchronized static flags shared process-wide.
 */
package com.briralix.op.hiker.util;

public class GlobalConfig {

    public static boolean NEED_REFRESH_LOG = true;
    
    public static boolean NEED_REFRESH_PLAZA_LIVE = false;

}
