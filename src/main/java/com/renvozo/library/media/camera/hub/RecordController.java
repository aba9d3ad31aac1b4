/*
 * Gates and starts video recording. startRecord refuses when there is no active source or the
 * active source is processing. Otherwise it turns RecordParamsImpl into BaseVideoRecorder settings
 * and starts the recorder held by RecorderImpl. The camera controller pushes in the active source
 * whenever the pipeline's source changes, and this class only reads it. stopRecord and isRecording
 * forward to the same recorder.
 */
package com.renvozo.library.media.camera.hub;

import android.text.TextUtils;

import com.renvozo.library.media.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.media.camera.component.videorecorder.RecordStateHolder;
import com.renvozo.library.media.camera.component.videorecorder.VideoRecorderTrace;
import com.renvozo.library.media.camera.component.videorecorder.audioprocess.AudioProcessorProvider;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.hub.contract.control.RecordControl;
import com.renvozo.library.media.camera.hub.params.RecordParams;
import com.renvozo.library.media.camera.hub.params.RecordParamsImpl;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.render.arch.source.state.ProcessStateController;

public class RecordController implements RecordControl {

    /**
     * Null until the camera controller assigns it through setActiveSource or by direct assignment.
     */
    public ProcessStateController activeSource;

    /**
     * Holds the recorder, state holder, audio tempo factory and path generator used below.
     */
    public RecorderImpl recorderImpl;

    public RecordController(RecordHubComponents bridge, RecorderFactory componentFactory, boolean needRecord, boolean needRecordAudio) {
        recorderImpl = new RecorderImpl(bridge, componentFactory, needRecord, needRecordAudio);
    }

    @Override
    public boolean isRecording() {
        return recorderImpl.recorder.isRecordingActive();
    }

    @Override
    public boolean startRecord(RecordParams params) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTRecordControllerImpl", "startRecord:" + params);
        }
        // Returns false rather than throwing, so callers must check the result to know whether
        // recording was requested.
        if (activeSource == null || activeSource.isProcessing()) {
            CameraLog.debug("MTRecordControllerImpl", "startRecord ignore, curr ctrl state is processing:" + (activeSource == null ? "null" : activeSource.isProcessing()));
            return false;
        }
        // Params of any other RecordParams type skip this block and still return true without
        // starting the recorder.
        if (params instanceof RecordParamsImpl) {
            RecordParamsImpl paramsImpl = (RecordParamsImpl) params;
            // variable-speed recording needs the audio tempo module
            if ((paramsImpl.getVideoSpeed().getSpeed() != 1.0F || paramsImpl.getTempo() != 1.0F) && paramsImpl.isRecordAudio()) {
                AudioProcessorProvider audioTempoFactory = recorderImpl.audioTempoFactory;
                if (audioTempoFactory == null) {
                    // A missing tempo module throws IllegalArgumentException here instead of
                    // returning false.
                    throw new IllegalArgumentException("\u5f55\u5236\u53d8\u901f\u89c6\u9891\uff0c\u5e76\u4e14\u9700\u8981\u5f55\u5236\u97f3\u9891\uff0c\u4f46\u662f\u6ca1\u6709\u5f15\u7528\u8f6f\u7f16\u6a21\u5757\u3002\u53d6\u6d88\u5f55\u5236\u97f3\u9891\u6216\u8005\u5f15\u5165\u8f6f\u7f16\u6a21\u5757\u4ee5\u89e3\u51b3\u6b64\u95ee\u9898");
                }
                // The state holder gets the tempo factory only for variable-speed recordings that
                // include audio.
                recorderImpl.stateHolder.setAudioTempoFactory(audioTempoFactory);
            }
            String outputPath = paramsImpl.getOutputPath();
            // A null or empty output path falls back to a path generated from the video directory.
            String path = TextUtils.isEmpty(outputPath) ? recorderImpl.pathGenerator.generate(paramsImpl.getVideoDir()) : outputPath;
            BaseVideoRecorder.RecordParams settings = new BaseVideoRecorder.RecordParams(path);
            // Rotation, watermark, first-frame discard, delay and hardware encoding are fixed here
            // and are not taken from params.
            settings.setRotation(-1);
            settings.setWatermark(null);
            settings.setWatermarkPosition(null);
            settings.setAsyncEncode(paramsImpl.isAsyncEncode());
            settings.setDiscardFirstFrame(false);
            settings.setMaxOutputVideoDuration(paramsImpl.getMaxOutputDuration());
            settings.setAudioBitrate(paramsImpl.getAudioBitrate());
            settings.setDelay(0);
            settings.setVideoSize(paramsImpl.getVideoWidth(), paramsImpl.getVideoHeight());
            settings.setOutputSize(paramsImpl.getOutputWidth(), paramsImpl.getOutputHeight());
            settings.setHardwareEncode(true);
            settings.setVideoBitrate(paramsImpl.getVideoBitrate());
            settings.setFrameRate(paramsImpl.getFrameRate());
            settings.setRecordAudio(paramsImpl.isRecordAudio());
            settings.setAudioChannelCount(paramsImpl.getAudioChannelCount());
            settings.setRecordSpeed(paramsImpl.getVideoSpeed().getSpeed());
            settings.setTempo(paramsImpl.getTempo());
            settings.setAudioSampleRate(paramsImpl.getAudioSampleRate());
            settings.setMirror(paramsImpl.isMirror());
            settings.setOrientation(paramsImpl.getVideoOrientation());
            settings.setCrop(paramsImpl.getCropLeft(), paramsImpl.getCropTop(), paramsImpl.getCropRight(), paramsImpl.getCropBottom());
            recorderImpl.recorder.startRecord(settings);
        }
        return true;
    }

    @Override
    public void stopRecord() {
        // Adds a marker to the recorder trace before stopping.
        VideoRecorderTrace.records.add("11");
        recorderImpl.recorder.stopRecord();
    }

    public RecordStateHolder getStateHolder() {
        return recorderImpl.stateHolder;
    }

    public void setActiveSource(ProcessStateController source) {
        activeSource = source;
    }

    public BaseVideoRecorder getRecorder() {
        return recorderImpl.recorder;
    }
}
