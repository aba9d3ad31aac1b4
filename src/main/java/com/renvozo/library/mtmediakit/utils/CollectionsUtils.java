package com.renvozo.library.mtmediakit.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionsUtils {
    private CollectionsUtils() {
    }

    /**
     * The wanted elements that the existing ones lack, in the wanted order.
     */
    public static <T> List<T> getNotExistElements(Collection<T> exists, Collection<T> wanted) {
        List<T> missing = new ArrayList<>();
        for (T element : wanted) {
            if (!exists.contains(element)) {
                missing.add(element);
            }
        }
        return missing;
    }
}
