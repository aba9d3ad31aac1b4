/*
 * Classifies the launch by comparing the current version code with the one saved in AppPrefs, and
 * saves the current code when it is newer. The result is held in process-wide statics, so
 * checkVersion takes effect only once per process.
 */
package com.renvozo.chic.utils;

import com.renvozo.chic.utils.prefs.AppPrefs;

public final class VersionCheckState {

    public static final VersionCheckState INSTANCE = new VersionCheckState();
    // 1: first run, 2: version increased, 3: version not increased
    private static int checkState = -1;
    /**
     * Stays -1 on a first run, because the saved code is only read otherwise.
     */
    private static int storedVersion = -1;

    private VersionCheckState() {
    }

    public final int getStoredVersion() {
        return storedVersion;
    }

    public final void checkVersion() {
        int currentVersion;
        // A state other than -1 means the check already ran, so repeat calls do nothing.
        if (checkState != -1) {
            return;
        }
        currentVersion = VersionUtils.INSTANCE.getVersionCode();
        AppPrefs prefs = AppPrefs.INSTANCE;
        if (prefs.isFirstRun()) {
            checkState = 1;
            prefs.setFirstRun(false);
        } else {
            storedVersion = prefs.getOldVersionCode();
            // An equal or lower current version returns before saving, so the saved code is never
            // lowered. Example: saved 120 and current 125 give state 2 and save 125.
            if (storedVersion >= currentVersion) {
                checkState = 3;
                return;
            }
            checkState = 2;
        }
        // On a first run this records the initial version, so the next launch compares against it.
        prefs.setOldVersionCode(currentVersion);
    }
}
