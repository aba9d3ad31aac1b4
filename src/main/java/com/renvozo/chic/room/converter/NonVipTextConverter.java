/*
 * Turns a NonVipText into JSON text and back with the shared Gson instance, so the whole object
 * fits in one text column. Null passes through as null in both directions.
 */
package com.renvozo.chic.room.converter;

import com.renvozo.chic.room.entity.NonVipText;
import com.renvozo.chic.utils.GsonManager;

public final class NonVipTextConverter {
    public final NonVipText stringToNonVipText(String string) {
        if (string == null) {
            return null;
        }
        return GsonManager.INSTANCE.getGson().fromJson(string, NonVipText.class);
    }

    public final String nonVipTextToString(NonVipText text) {
        if (text == null) {
            return null;
        }
        return GsonManager.INSTANCE.getGson().toJson(text);
    }
}
