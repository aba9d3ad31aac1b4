// Stand-in for an obfuscated helper of the maker's camera library: whether pictures reach face processing upright (no turn before detection); pictures decoded on this JVM are upright.
package com.renvozo.library.account.camera.library;

import android.content.Context;

public class g {
    public static boolean b(Context context) {
        return context != null;
    }
}
