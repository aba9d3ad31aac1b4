// Stand-in for the loader of the video tools' native libraries (the maker's, not served): nothing native to load on this JVM.
package com.renvozo.media.tools;

public final class NativeLoader {
    private static boolean loaded;

    private NativeLoader() {
    }

    public static synchronized void load() {
        loaded = true;
    }
}
