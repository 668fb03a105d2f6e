/*
 * Keeps one long per user, the last modified log id, in a private SharedPreferences file named by
 * the fixed prefix plus the user id, so each user's value sits in its own file.
 */
package com.briralix.op.hiker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String SP_UTIL_NAME = "com.briralix.op.hiker.sp.util";
    private static final String SP_UTIL_KEY_LAST_MODIFY_LOG ="com.briralix.op.hiker.sp.util.last.modify.log";
    
    public static void updateLastModifyLog (Context context,long userId, long logId) {
        SharedPreferences sp = context.getSharedPreferences(SP_UTIL_NAME+userId, Context.MODE_PRIVATE);
        sp.edit().putLong(SP_UTIL_KEY_LAST_MODIFY_LOG, logId).commit();
    }
    
    public static long getLastModifyLog (Context context,long userId) {
        SharedPreferences sp = context.getSharedPreferences(SP_UTIL_NAME+userId, Context.MODE_PRIVATE);
        // Gives 0 until a value has been saved for this user.
        return sp.getLong(SP_UTIL_KEY_LAST_MODIFY_LOG, 0);
    }
}
