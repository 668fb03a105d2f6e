package com.briralix.op.hiker.util;

import java.nio.charset.Charset;

/**
 * Base64 text fields of the server replies. Line breaks and other characters outside the Base64
 * alphabet are skipped while decoding.
 */
public class Base64Coder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Decodes Base64 text into the UTF-8 string it holds; null stays null.
     */
    public static String decodeString(String s) {
        if (s == null) {
            return null;
        }
        return new String(java.util.Base64.getMimeDecoder().decode(s), UTF_8);
    }
}
