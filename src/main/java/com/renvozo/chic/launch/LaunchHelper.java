/*
 * Returns the shared ApmManager launch tracker, or null when clickHome is false and the privacy
 * prompt has not yet been shown.
 */
package com.renvozo.chic.launch;

import com.renvozo.chic.utils.prefs.PrivacyPrefs;
import com.renvozo.library.appcia.ApmManager;
import com.renvozo.library.appcia.launch.LaunchTracker;

public final class LaunchHelper {

    public static final LaunchTracker getLaunchHelper(boolean clickHome) {
        // Example: clickHome true returns the tracker whatever the prompt state. clickHome false
        // returns it only once the prompt was shown.
        if (!clickHome && !PrivacyPrefs.INSTANCE.isUserPrivacyHasPrompt()) {
            return null;
        }
        return ApmManager.INSTANCE.getLaunchTracker();
    }

    // 默认参数调用：mask 第 1 位置位时 clickHome 取默认值 false
    public static LaunchTracker getLaunchHelper$default(boolean clickHome, int mask, Object marker) {
        return getLaunchHelper((mask & 1) != 0 ? false : clickHome);
    }
}
