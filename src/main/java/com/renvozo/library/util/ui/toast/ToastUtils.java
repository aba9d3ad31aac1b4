package com.renvozo.library.util.ui.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

public class ToastUtils {
    private static Toast current;

    public static void showToast(int resId) {
        showToast(BaseApplication.getApplication().getString(resId));
    }

    public static void showToast(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cancelToast();
            current = Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    public static void cancelToast() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }
}
