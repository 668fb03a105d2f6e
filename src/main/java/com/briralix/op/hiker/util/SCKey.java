package com.briralix.op.hiker.util;

/**
 * A compile-time constant, so code that reads it inlines the value and must be recompiled if it
 * changes.
 */
public class SCKey {
    // identify for the app when you shared to Sina
    public static final String WEIBOAPPID = "YOUR_WEIBO_APP_ID";
}
