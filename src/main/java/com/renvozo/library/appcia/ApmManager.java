package com.renvozo.library.appcia;

import android.os.SystemClock;

import com.renvozo.library.appcia.launch.LaunchTracker;
import com.renvozo.library.util.Debug.Debug;

/**
 * Holds the app's launch tracker, which times the start from start() to the first enabled window.
 */
public final class ApmManager {

    public static final ApmManager INSTANCE = new ApmManager();

    private final Tracker launchTracker = new Tracker();

    private ApmManager() {
    }

    public LaunchTracker getLaunchTracker() {
        return launchTracker;
    }

    static final class Tracker implements LaunchTracker {
        private String channel;
        private long startTime;
        long launchTime = -1;

        @Override
        public void setChannel(String channel) {
            this.channel = channel;
        }

        @Override
        public void setEnabled(boolean isEnabled) {
            // The first window focus after start() ends the launch.
            if (isEnabled && startTime > 0 && launchTime < 0) {
                launchTime = SystemClock.elapsedRealtime() - startTime;
                Debug.d("LaunchTracker", channel + " launch " + launchTime + " ms");
            }
        }

        @Override
        public void start() {
            startTime = SystemClock.elapsedRealtime();
            launchTime = -1;
        }
    }
}
