/*
 * Null- and empty-tolerant conversions: unboxing with a fallback, string equality that is false
 * when either side is null or empty, and integer parsing that falls back on empty or malformed
 * input.
 */
package com.renvozo.chic.utils;

import android.text.TextUtils;

public class ValueUtils {

    public static int intOrDefault(Integer obj, int def) {
        return obj == null ? def : obj;
    }

    public static long longOrZero(Long obj) {
        return obj == null ? 0 : obj;
    }

    public static boolean equalsNonEmpty(String a, String b) {
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && a.equals(b);
    }

    public static int parseIntOrDefault(String intStr, int def) {
        if (TextUtils.isEmpty(intStr)) {
            return def;
        }
        try {
            // Surrounding spaces are not trimmed, so " 12" yields def.
            return Integer.parseInt(intStr);
        } catch (NumberFormatException ignore) {
        }
        return def;
    }
}
