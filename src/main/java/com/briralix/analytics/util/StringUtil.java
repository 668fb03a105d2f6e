package com.briralix.analytics.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The throwable's stack trace as printStackTrace writes it.
     */
    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
