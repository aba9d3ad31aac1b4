package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.media.camera.component.videorecorder.RecordStateHolder;
import com.renvozo.library.media.camera.component.videorecorder.audioprocess.AudioProcessorProvider;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;

import java.io.File;

/**
 * The recording parts of a camera hub: the recorder (when recording is wanted), the audio tempo
 * processing (when audio is recorded), the record state and the output path generator.
 */
public class RecorderImpl {
    public final BaseVideoRecorder recorder;
    public final AudioProcessorProvider audioTempoFactory;
    public final RecordStateHolder stateHolder = new RecordStateHolder();
    public final PathGenerator pathGenerator = new PathGenerator();

    public RecorderImpl(RecordHubComponents bridge, RecorderFactory factory, boolean needRecord, boolean needRecordAudio) {
        BaseVideoRecorder.BaseVideoRecorderBuilder<?> builder = factory.createVideoRecorderBuilderIfEnabled(needRecord);
        if (builder != null && bridge.getDelegate() != null) {
            builder.setCallback(bridge.getDelegate());
        }
        recorder = builder == null ? null : builder.build();
        audioTempoFactory = needRecordAudio ? factory.createAudioTempo() : null;
    }

    /**
     * Names a new video in a folder by the time it is asked for.
     */
    public static class PathGenerator {
        public String generate(String dir) {
            return dir + File.separator + System.currentTimeMillis() + ".mp4";
        }
    }
}
