/*
 * Eager singleton with a private constructor and no state.
 */
package com.renvozo.library.codec;

public final class CoreSingleton {
    public static final CoreSingleton instance = new CoreSingleton();

    private CoreSingleton() {
    }
}
