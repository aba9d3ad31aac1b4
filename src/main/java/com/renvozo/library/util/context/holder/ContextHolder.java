package com.renvozo.library.util.context.holder;

import android.content.Context;

/**
 * The application context, kept for the libraries that run without one handed in.
 */
public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
