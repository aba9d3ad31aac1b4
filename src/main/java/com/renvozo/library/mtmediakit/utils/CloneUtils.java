package com.renvozo.library.mtmediakit.utils;

import com.google.gson.Gson;

/**
 * Deep copies of the kit's models, through their JSON form.
 */
public final class CloneUtils {
    private static final Gson GSON = new Gson();

    private CloneUtils() {
    }

    public static <T> T deepCopy(Object source, Class<T> type) {
        if (source == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJson(source), type);
    }
}
