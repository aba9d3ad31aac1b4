/*
 * Eager singleton built in the static initializer. It offers an activity-validity check and a
 * switch for FLAG_SECURE, which keeps window content out of screenshots and off non-secure
 * displays.
 */
package com.renvozo.chic.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.chic.appconfig.AppSwitches;

public final class WindowSecureHelper {

    public static final WindowSecureHelper INSTANCE;

    public final boolean isActivityInvalid(Activity activity) {
        // Short-circuit order means a null activity returns true before any method is called on
        // it.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public final void setSecureFlag(FragmentActivity activity, boolean secure) {
        if (activity != null) {

            // Nothing changes while isScreenShotPrevented() is true; the window flag FLAG_SECURE is added
            // or cleared only when it is false.
            if (!AppSwitches.INSTANCE.isScreenShotPrevented()) {
                Window window = activity.getWindow();
                if (secure) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    }

    private WindowSecureHelper() {
    }

    static {
        WindowSecureHelper instance = new WindowSecureHelper();
        INSTANCE = instance;
    }
}
