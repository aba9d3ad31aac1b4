/*
 * Recorder that takes a VideoRecordListener and begins its work when start is called.
 */
package com.renvozo.chic.basecamera.helper.video;

public interface VideoRecorder {
    void setRecordListener(VideoRecordListener videoRecordListener);

    void start();
}
