/*
 * Converts an int array to JSON text and back through the shared Gson instance. A null on either
 * side comes back as null, so a null column maps to a null array.
 */
package com.renvozo.chic.room.converter;

import com.renvozo.chic.utils.GsonManager;

public final class IntArrayConverter {
    public final int[] stringToIntArray(String colorString) {
        if (colorString == null) {
            return null;
        }
        return GsonManager.INSTANCE.getGson().fromJson(colorString, int[].class);
    }

    public final String intArrayToString(int[] colors) {
        if (colors == null) {
            return null;
        }
        return GsonManager.INSTANCE.getGson().toJson(colors);
    }
}
