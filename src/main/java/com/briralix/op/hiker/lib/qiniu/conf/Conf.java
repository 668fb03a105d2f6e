/*
 * Shared constants for an upload host address and a user-agent string.
 */
package com.briralix.op.hiker.lib.qiniu.conf;

public class Conf {
    public static final String UP_HOST = "http://up.qiniu.com";
    public static final String USER_AGENT = "qiniu android-sdk v" + "6.0.0";
}
