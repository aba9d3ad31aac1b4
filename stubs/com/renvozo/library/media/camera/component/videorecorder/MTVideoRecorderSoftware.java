// Stand-in for the camera SDK's software video recorder: there is no encoder here, so a recording's output file is created empty when it starts, its length on the clock is reported as progress every 100 ms while it runs, and when it stops its file, size and orientation are reported as stopped and complete.
package com.renvozo.library.media.camera.component.videorecorder;

import android.os.SystemClock;

import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.encode.video.VideoEncoder;

import java.io.File;

public class MTVideoRecorderSoftware extends BaseVideoRecorder {
    private RecordParams current;
    private String outputPath;
    private long startTime;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (current != null && recordCallback != null) {
                recordCallback.onRecordProgress(SystemClock.uptimeMillis() - startTime);
                postToMainDelayed(this, 100);
            }
        }
    };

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
        startTime = SystemClock.uptimeMillis();
        if (recordCallback != null) {
            recordCallback.onRecordStart(recordInfo());
        }
        postToMainDelayed(progressTick, 100);
    }

    @Override
    protected void doStopRecord() {
        if (current == null) {
            return;
        }
        removeFromMain(progressTick);
        RecordInfo info = recordInfo();
        String path = outputPath;
        current = null;
        outputPath = null;
        if (recordCallback != null) {
            recordCallback.onRecordStop(info);
            recordCallback.onRecordComplete(path, path, "software");
        }
    }

    private RecordInfo recordInfo() {
        RecordInfo info = new RecordInfo();
        info.setDir(outputPath);
        info.setName(new File(outputPath).getName());
        info.setSize(new Size(current.getVideoWidth(), current.getVideoHeight()));
        info.setOrientation(current.getOrientation());
        info.setAudioEnabled(current.isRecordAudio());
        return info;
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
