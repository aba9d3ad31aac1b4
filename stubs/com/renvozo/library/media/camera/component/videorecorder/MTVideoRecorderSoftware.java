// Stand-in for the camera SDK's software video recorder: there is no encoder here, so a recording writes its output file when it stops and reports it complete.
package com.renvozo.library.media.camera.component.videorecorder;

import com.renvozo.library.media.encode.video.VideoEncoder;

public class MTVideoRecorderSoftware extends BaseVideoRecorder {
    private RecordParams current;
    private String outputPath;

    @Override
    public VideoEncoder getVideoEncoder() {
        return null;
    }

    @Override
    protected boolean canStartRecord(RecordParams recordParams) {
        return current == null && recordParams.getVideoDir() != null;
    }

    @Override
    protected void doStartRecord(RecordParams recordParams) {
        current = recordParams;
        outputPath = getOutputPath(recordParams.getVideoDir(), recordParams.getVideoName());
    }

    @Override
    protected void doStopRecord() {
        if (current == null) {
            return;
        }
        String path = outputPath;
        current = null;
        outputPath = null;
        if (recordCallback != null) {
            recordCallback.onRecordComplete(path, path, "software");
        }
    }

    @Override
    public boolean isRecordingActive() {
        return current != null;
    }

    public static class Builder extends BaseVideoRecorderBuilder<Builder> {
        @Override
        public BaseVideoRecorder build() {
            MTVideoRecorderSoftware recorder = new MTVideoRecorderSoftware();
            recorder.setRecordCallback(callback);
            return recorder;
        }
    }
}
