/*
 * Chooses the toast class by platform level: SafeToast on API 25 (Android 7.1), a plain Toast on
 * every other level.
 */
package com.renvozo.chic.widget.toast;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * Toast工厂类
 */
public class ToastFactory {
    public static Toast create(Context context) {
        return isAndroid71() ? new SafeToast(context) : new Toast(context);
    }

    private static boolean isAndroid71() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
}
