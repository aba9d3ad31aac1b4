/*
 * Callback that receives one integer progress value; RecordCallback passes it to
 * createVideoRecorder.
 */
package com.renvozo.chic.basecamera.helper.video;

public interface VideoProgressListener {
    void onProgress(int progress);
}
