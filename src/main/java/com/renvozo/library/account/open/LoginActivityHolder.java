// The account SDK's holder of the login callback attached to the activity that opened a login.
package com.renvozo.library.account.open;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class LoginActivityHolder {
    private static final Map<Activity, LoginResultListener> callbacks = new WeakHashMap<>();
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LoginActivityHolder.enabled = enabled;
    }

    public static void attach(Activity activity, LoginResultListener callback) {
        if (enabled) {
            callbacks.put(activity, callback);
        }
    }
}
