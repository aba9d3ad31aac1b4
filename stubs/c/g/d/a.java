// Stand-in for the native helper library (obfuscated name) that NativeSoJob sets up: keeps its debug flag and context.
package c.g.d;

import android.content.Context;

public final class a {
    private static boolean debug;
    private static Context context;

    private a() {
    }

    public static void b(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(Context appContext) {
        context = appContext;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Context getContext() {
        return context;
    }
}
