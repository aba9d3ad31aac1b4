// Stand-in for the camera SDK's lifecycle statistics: counts the times a hub went inactive.
package com.renvozo.library.media.renderarch.arch.statistics;

public class LifecycleStatistics {
    private int inactiveCount;

    public void onInactive() {
        inactiveCount++;
    }
}
