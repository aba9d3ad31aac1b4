/*
 * Callbacks a recorder reports to: a save-path check, per-index progress, segment readiness with a
 * VideoSize, and state changes.
 */
package com.renvozo.chic.basecamera.helper.video;

public interface VideoRecordListener {
    boolean checkSavePath(String path);

    void onProgressChanged(int index, int progress);

    void onSegmentReady(int index, int count, VideoSize videoSize);

    void onStateChanged(int index, int state);
}
