// Stand-in for the camera SDK's capture statistics: counts captures started and how they ended.
package com.renvozo.library.media.renderarch.arch.statistics;

public class CaptureStatistics {
    private int started;
    private int failed;
    private String lastError;

    public void onCaptureStart(boolean picture) {
        started++;
    }

    public void onCaptureEnd(boolean picture, boolean success, String error, Object extra) {
        if (!success) {
            failed++;
            lastError = error;
        }
    }
}
