package cn.draratra.buyer.util;

import java.util.Collection;

public class EmptyUtil {

    /**
     * True for null or a collection without elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
