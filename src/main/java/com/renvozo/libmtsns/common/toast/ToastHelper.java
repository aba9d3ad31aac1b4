package com.renvozo.libmtsns.common.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from the share library, shown with the context given to init.
 */
public final class ToastHelper {
    private static Context appContext;

    private ToastHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(int resId) {
        if (appContext != null) {
            Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
