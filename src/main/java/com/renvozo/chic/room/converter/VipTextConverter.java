/*
 * Serializes a VipText to JSON text and parses it back with the shared Gson instance, so it can be
 * stored in one text column. Null maps to null both ways.
 */
package com.renvozo.chic.room.converter;

import com.renvozo.chic.room.entity.VipText;
import com.renvozo.chic.utils.GsonManager;

public final class VipTextConverter {
    public final VipText stringToVipText(String string) {
        if (string == null) {
            return null;
        }
        return GsonManager.INSTANCE.getGson().fromJson(string, VipText.class);
    }

    public final String vipTextToString(VipText text) {
        if (text == null) {
            return null;
        }
        return GsonManager.INSTANCE.getGson().toJson(text);
    }
}
