// Stand-in for the maker's GL natives loader (not served): there is no native GL library to load on this JVM.
package com.renvozo.flymedia.glx.utils;

public final class GlxNativesLoader {
    private static boolean loaded;

    private GlxNativesLoader() {
    }

    public static synchronized void load() {
        loaded = true;
    }
}
