/*
 * Keeps at most one short toast on screen: each show is posted to the main looper, which cancels
 * the toast shown last and makes the new one with the context from init or, without one, the
 * application.
 */
package com.renvozo.library.util.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

public class ToastUtils {
    /**
     * The toast shown last, kept so the next show can cancel it; cancelToast sets it back to null.
     */
    private static Toast current;
    private static Context context;

    /** Sets the context toasts are made with; until then, the application's. */
    public static void init(Context context) {
        ToastUtils.context = context;
    }

    public static void showToast(int resId) {
        // The string resource is resolved on the calling thread, before the show is posted.
        showToast(context().getString(resId));
    }

    public static void showToast(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cancelToast();
            current = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    private static Context context() {
        return context != null ? context : BaseApplication.getApplication();
    }

    public static void cancelToast() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
