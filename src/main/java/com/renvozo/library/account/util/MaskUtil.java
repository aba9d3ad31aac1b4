// The sibling apps' masking of a shared login's fields: Base64 (mask true) and back (false).
package com.renvozo.library.account.util;

import android.util.Base64;

public class MaskUtil {
    public static String mask(String value, boolean mask) {
        if (value == null) {
            return null;
        }
        return mask ? Base64.encodeToString(value.getBytes(), Base64.NO_WRAP) : new String(Base64.decode(value, Base64.NO_WRAP));
    }
}
