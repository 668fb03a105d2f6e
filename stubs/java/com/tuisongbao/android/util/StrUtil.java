// Stand-in for the Tuisongbao push SDK's string helper (com.tuisongbao.android.util.StrUtil),
// written from its callers: a text is empty when it is null or holds only white space.
package com.tuisongbao.android.util;

public class StrUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
