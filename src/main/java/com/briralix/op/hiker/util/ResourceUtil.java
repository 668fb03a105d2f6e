/*
 * Resolves a dotted key such as R.drawable.icon to a resource id, taking the second part as the
 * type and the third as the name in the app's package; it returns 0 when no match exists and
 * throws for keys with fewer than three parts.
 */
package com.briralix.op.hiker.util;

import android.content.res.Resources;

import com.briralix.op.hiker.HiKingApp;

public class ResourceUtil {

    public enum Type {
        LAYOUT, DRAWABLE, STRING, STYLE, COLOR, ID;
    }

    public static int getResource(String key) {
        String[] keys = key.split("\\.");

        Resources res = HiKingApp.getContext().getResources();
        return res.getIdentifier(keys[2], keys[1], HiKingApp.getContext()
                .getPackageName());

    }
}
