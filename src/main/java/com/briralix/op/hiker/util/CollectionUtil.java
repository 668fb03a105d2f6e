package com.briralix.op.hiker.util;

import java.util.Collection;

public class CollectionUtil {

    /**
     * True for a null or empty collection.
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
