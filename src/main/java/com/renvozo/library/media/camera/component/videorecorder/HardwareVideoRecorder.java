/*
 * Records camera video through an encoder fed with textures from the render pipeline, and receives
 * audio from an AudioRecorder component. onCameraOpened builds the EncodeTextureOutputReceiver
 * once, takes its MediaEncoder, registers a texture listener on the first CameraInput and installs
 * the encoder callback. doStartRecord then sets size, bitrate, paths, watermark and time stampers
 * and starts the encoder. recordState goes from 0 to 1 on start, 1 to 2 when the encoder reports
 * success, 3 when the encoder is stopped, and back to 0 on finish or error. Early stop and destroy
 * requests are parked in pendingStop and pendingDestroy, and listener work is posted to the main
 * thread.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.common.CameraConfig;
import com.renvozo.library.media.camera.common.CameraSize;
import com.renvozo.library.media.camera.common.DeviceInfo;
import com.renvozo.library.media.camera.common.SaveDirInfo;
import com.renvozo.library.media.camera.component.videorecorder.encoder.EncodeCapability;
import com.renvozo.library.media.camera.component.videorecorder.encoder.EncodeTextureOutputReceiver;
import com.renvozo.library.media.camera.component.videorecorder.encoder.MediaEncoder;
import com.renvozo.library.media.camera.component.videorecorder.timestamp.InterpolatorTimeStamper;
import com.renvozo.library.media.camera.component.videorecorder.timestamp.SkipTimeStamper;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.observer.CameraAttachNode;
import com.renvozo.library.media.camera.node.observer.DisplayNode;
import com.renvozo.library.media.camera.node.observer.RecordNode;
import com.renvozo.library.media.camera.node.observer.core.PipelineItem;
import com.renvozo.library.media.camera.strategy.base.SimpleStrategy;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.renderarch.arch.data.OutputWatermark;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.media.renderer.core.Texture;
import com.renvozo.library.media.renderer.core.dispatch.TextureDispatcher;
import com.renvozo.library.media.report.data.EncodeParams;
import com.renvozo.library.media.report.data.VideoEncodeInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Listens to the audio recorder so its data arrives in onAudioData, and acts as a camera-attach
 * and display node so camera and screen-rect events reach this recorder.
 */
@TargetApi(18)
public class HardwareVideoRecorder extends BaseVideoRecorder implements AudioRecorder.Listener,
        CameraAttachNode,
        DisplayNode {
    private static final String TAG = "MTVideoRecorderHardware";

    // 0: 空闲, 1: 准备中, 2: 录制中, 3: 停止中
    private final AtomicInteger recordState = new AtomicInteger(0);
    /**
     * Set through setVideoDirectory and used only as the last argument of secondaryListener
     * callbacks; doStartRecord declares its own local with the same name.
     */
    private String videoPath;
    /**
     * Set by onDestroy while a recording is active; the encoder is then released by whichever of
     * stopEncoder, onRecordFinish2 or onRecordError2 runs next, not during destroy.
     */
    private boolean pendingDestroy;
    /**
     * True while a stop request waits for the first frame; cleared by the first-frame handler, the
     * delayed stop task, or the next doStartRecord.
     */
    private boolean pendingStop;
    /**
     * Focus mode from the camera config, saved before setContinuousVideoMode switches to
     * continuous-video and put back by restoreFocusMode at finish or error; null until a recording
     * has started with a config present.
     */
    private String savedFocusMode;
    private RecordListener primaryListener;
    private RecordCallbackAdapter secondaryListener;
    /**
     * The builder's enabled flag; when true onCameraOpened puts the encoder in low-latency mode
     * and prepares it right away.
     */
    private boolean lowLatencyMode;
    /**
     * True only when the builder's debug flag is set and EncodeCapability reports hardware
     * support; it picks the reporter's video type, and flag three can override it when the
     * receiver is created.
     */
    private boolean hardwareEncodeEnabled = false;
    private EncodeTextureOutputReceiver encodeTextureOutputReceiver;
    private MediaEncoder mediaEncoder;
    /**
     * Set on the main thread when the encoder reports its first frame; doStopRecord stops the
     * encoder right away only when this is true and the state is 2.
     */
    private boolean firstFrameAvailable;
    /**
     * Read only when initHardwareEncoder first creates the receiver, so later changes are not
     * applied to an existing receiver.
     */
    private volatile boolean textureModeEnabled;
    /**
     * One listener instance, so onDestroy removes the same object that initHardwareEncoder added.
     */
    private TextureFrameListener encoderListener = new TextureFrameListener();
    private int orientationMode = 1;
    /**
     * Texture id a frame must carry to be encoded; set from recordParams.getRecordRendererCount()
     * at each start and compared in TextureFrameListener.
     */
    private int targetTextureId;
    /**
     * Replaced with a new instance at each start; onRecordFinish2 captures the current instance
     * before posting, so listeners get the info of the recording that ended.
     */
    private RecordInfo videoRecordInfo = new RecordInfo();
    /**
     * Unit rectangle that scales both the viewport size and the requested output size in
     * configureRecordParams; the default 0,0,1,1 leaves them unchanged.
     */
    private RectF normalizedRect = new RectF(0, 0, 1, 1);
    private VideoMonitorReporter recordReporter = new VideoMonitorReporter();
    /**
     * Taken from DeviceCompat.isBlacklistedDevice() at construction; only when it is true does
     * onDisplayRectChanged update isVerticalScreen.
     */
    private boolean autoAdaptDisplayRect;
    /**
     * Decides in configureRecordParams which rotations count as portrait; stays true unless
     * autoAdaptDisplayRect is on and the screen rect is wider than tall.
     */
    private boolean isVerticalScreen = true;

    /**
     * 收到停止请求后，若第一帧在300ms内仍未到达，则强制停止编码器。
     */
    private Runnable delayedStopTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing when the recording already ended, since both the finish and error paths
            // reset the state to 0.
            if (isRecordingActive()) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.warn(TAG, "stop record error: FirstFrameAvailable:" + firstFrameAvailable + " State:" + recordState.get() + " PendingStop:" + pendingStop);
                }
                // pendingStop false means the first-frame handler already carried out the stop, so
                // no forced stop is needed.
                if (!pendingStop) {
                    return;
                }
                // Appends a step marker to the reporter's shared stop-step list, then forces the
                // encoder to stop without waiting for a first frame.
                VideoMonitorReporter.stopErrorSteps.add("6");
                HardwareVideoRecorder.this.stopEncoder();
                pendingStop = false;
            }
        }
    };

    /**
     * Copies the builder's listeners and flags. Hardware encoding needs both the debug flag and
     * device support, and that choice selects which default value the reporter records as the
     * video type.
     */
    HardwareVideoRecorder(final HardwareVideoRecorderBuilder hardwareVideoRecorderBuilder) {
        primaryListener = hardwareVideoRecorderBuilder.listener;
        secondaryListener = hardwareVideoRecorderBuilder.callback;
        lowLatencyMode = hardwareVideoRecorderBuilder.enabled;
        if (hardwareVideoRecorderBuilder.debug && EncodeCapability.isHardwareSupported()) {
            hardwareEncodeEnabled = true;
        }
        recordReporter.setVideoType(hardwareEncodeEnabled ? VideoMonitorReporter.defaultVideoCodec : VideoMonitorReporter.defaultContainer);
        autoAdaptDisplayRect = DeviceCompat.isBlacklistedDevice();
    }

    @Override
    public void onDisplayRectChanged(RectF displayRectF, boolean displayFullScreen, Rect screenRect, boolean isScreenSizeVertical, Rect displaySize) {
        super.onDisplayRectChanged(displayRectF, displayFullScreen, screenRect, isScreenSizeVertical, displaySize);
        // The base class handles the rect first; here only the orientation hint is refreshed.
        // Example: a 1920x1080 screen rect makes isVerticalScreen false and 1080x1920 makes it
        // true, while a null rect keeps the old value.
        if (autoAdaptDisplayRect) {
            if (screenRect != null) {
                isVerticalScreen = screenRect.width() < screenRect.height();
            }
        }
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "is auto adapter display rect:" + autoAdaptDisplayRect + ", is screen size vertical rect:" + isVerticalScreen + ", display size:" + screenRect);
        }

    }

    /**
     * No save-dir handling here; output paths come from the RecordParams given to each start.
     */
    @Override
    public void onSaveDirChanged(SaveDirInfo saveDirInfo) {
    }

    /**
     * Runs under the instance lock, as do the stop and callback methods that change state. It
     * returns without effect unless encoder and receiver exist and the state is 0, the same test
     * as canStartRecord, or when an attached camera is not previewing; a null camera is let
     * through.
     */
    @Override
    protected synchronized void doStartRecord(final RecordParams recordParams) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "startRecord call");
        }
        if (mediaEncoder == null || encodeTextureOutputReceiver == null || recordState.get() != 0) {
            return;
        }
        MTCamera camera = this.camera;
        if (camera != null && !camera.isPreviewing()) {
            CameraLog.debug(TAG, "startRecord() called but camera isPreviewing false ");
            return;
        }
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "startRecord() called with: " +
                    "videoDir = [" + recordParams.getVideoDir() + "], " +
                    "videoName = [" + recordParams.getVideoName() + "], " +
                    "orientation = [" + recordParams.getOrientation() + "]");
        }

        // Each strategy value is optional and is forwarded to the receiver only when non-null, so
        // a null keeps whatever the receiver had before.
        Boolean isFlag1Open = SimpleStrategy.getInstance().isFlagOneOpen();
        if (isFlag1Open != null) {
            encodeTextureOutputReceiver.setFlagOneEnabled(isFlag1Open);
        }
        Boolean isFlag2Open = SimpleStrategy.getInstance().isFlagTwoOpen();
        if (isFlag2Open != null) {
            encodeTextureOutputReceiver.setFlagTwoEnabled(isFlag2Open);
        }

        Long durationValue = SimpleStrategy.getInstance().getDurationValue();
        if (durationValue != null) {
            encodeTextureOutputReceiver.setDurationValue(durationValue);
        }

        // Binds every CameraInput whose record config is enabled, not only the first one that
        // supplies texture frames.
        ArrayList<PipelineItem> listNodes = collectPipelineItems();
        for (int i = 0, size = listNodes.size(); i < size; i++) {
            if (listNodes.get(i) instanceof CameraInput) {
                CameraInput cameraInput = (CameraInput) listNodes.get(i);
                if (cameraInput.getRecordConfig().isEnabled()) {
                    encodeTextureOutputReceiver.bindCameraInput(cameraInput);
                }
            }
        }

        // Track-only audio is enabled without a permission check. Otherwise audio needs
        // permission; without it the start fails with -2, which onRecordError2 names
        // AUDIO_PERMISSION_DENIED, unless the params allow recording muted.
        if (recordParams.isRecordAudio()) {
            if (recordParams.isRecordAudioTrackOnly()) {
                mediaEncoder.setAudioEnabled(true);
                recordCallback.setAudioTrackOnly(true);
            } else if (recordCallback.hasAudioPermission()) {
                mediaEncoder.setAudioEnabled(true);
                recordCallback.setAudioTrackOnly(false);
                applyAudioSettings(recordParams);
            } else {
                if (!recordParams.isRecordMutelyWhenAudioPermissionDenied()) {
                    // Raised while the state is still 0, so nothing needs undoing and a later
                    // start can proceed.
                    onRecordError2(-2, null, null);
                    return;
                } else {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.info(TAG, "Record video mutely for audio permission denied.");
                    }
                    mediaEncoder.setAudioEnabled(false);
                }
            }
        } else {
            mediaEncoder.setAudioEnabled(false);
        }

        // From here canStartRecord fails and doStopRecord parks stop requests until the first
        // frame arrives.
        recordState.set(1);
        // The receiver's mirror flag is the inverse of the auto-mirror parameter.
        encodeTextureOutputReceiver.setMirrored(!recordParams.isAutoMirror());
        // Holds the rotation returned by getRecordOrientation; with orientation -1 and
        // displayOrientation 0 it is 90. This value goes to configureRecordParams and RecordInfo.
        int frameRate = getRecordOrientation(recordParams.getOrientation());
        // Sets the receiver's orientation and viewport and the encoder's record size and bitrate;
        // the reporter's bitrate is set inside, so the return value is not needed here.
        configureRecordParams(recordParams, frameRate, encodeTextureOutputReceiver, mediaEncoder, recordReporter);
        recordReporter.setPreLoadCodec(lowLatencyMode);
        // Reported after configureRecordParams has set the encoder's record size.
        recordReporter.setRecordSize(mediaEncoder.getVideoSize().width, mediaEncoder.getVideoSize().height);
        mediaEncoder.setMaxDuration(recordParams.getMaxOutputVideoDuration());
        mediaEncoder.setForceSoftwareEncode(recordParams.isForceSoftwareEncode());

        // The video path comes from getOutputPath and the audio path from resolveOutputFile with
        // false as its last argument; both reach the encoder whether or not audio is saved
        // separately.
        String videoPath = getOutputPath(recordParams.getVideoDir(), recordParams.getVideoName());
        String audioPath = resolveOutputFile(recordParams.getVideoDir(), recordParams.getAudioName(), false);
        mediaEncoder.setVideoPath(videoPath);
        mediaEncoder.setAudioPath(audioPath);
        mediaEncoder.setAudioSeparateSave(recordParams.isAudioSeparateSave());

        // A new RecordInfo per recording, so an object already handed to listeners for an earlier
        // recording is left as it was.
        videoRecordInfo = new RecordInfo();
        videoRecordInfo.setFrameRate(frameRate);
        videoRecordInfo.setTrackOnly(hardwareEncodeEnabled);
        videoRecordInfo.setDir(videoPath);
        videoRecordInfo.setMuted(recordParams.isAudioSeparateSave());
        videoRecordInfo.setName(audioPath);
        videoRecordInfo.setSize(mediaEncoder.getVideoSize());
        videoRecordInfo.setOrientation(mediaEncoder.getOrientation());

        // -1 keeps the encoder's current rate, which onCameraOpened set to 1.
        if (recordParams.getFrameRate() != -1) {
            mediaEncoder.setFrameRate(recordParams.getFrameRate());
        }

        //配置水印参数
        Bitmap watermark = recordParams.getWatermark();
        int watermarkWidth = recordParams.getWatermarkWidth();
        int watermarkHeight = recordParams.getWatermarkHeight();
        int watermarkPosition = recordParams.getWatermarkPosition();
        // A recycled bitmap is treated like a missing one and switches the watermark off.
        if (watermark != null && !watermark.isRecycled()) {
            CameraSize watermarkSize = new CameraSize(watermarkWidth, watermarkHeight);
            OutputWatermark mtOutputWatermark = new OutputWatermark();
            mtOutputWatermark.setPosition(watermarkPosition);
            mtOutputWatermark.setSize(watermarkSize);
            mtOutputWatermark.setBitmap(watermark);
            encodeTextureOutputReceiver.setWatermark(mtOutputWatermark);
            encodeTextureOutputReceiver.setWatermarkEnabled(true);
        } else {
            encodeTextureOutputReceiver.setWatermarkEnabled(false);
        }

        // Frames are encoded only when their texture id equals this value; see
        // TextureFrameListener.
        targetTextureId = recordParams.getRecordRendererCount();
        encodeTextureOutputReceiver.setDiscardDelta(recordParams.getDiscardDelta());
        // Replaces the receiver's time stamper and speed for this recording.
        setupOutputReceiver(recordParams);
        // Clears the per-recording flags, including a pendingDestroy left from before; pendingStop
        // false also turns a delayed stop task still queued from an earlier recording into a
        // no-op.
        firstFrameAvailable = false;
        pendingStop = false;
        pendingDestroy = false;
        // The audio recorder is started before the encoder. The encoder's result comes back
        // through onRecordStarted in the callback set in onCameraOpened, where code 0 moves the
        // state from 1 to 2.
        recordCallback.startRecord();
        mediaEncoder.start();
    }

    /**
     * 设置方向模式；为2时，录制区域按视频宽高互换并额外旋转90度计算。默认值为1。
     *
     * @param orientationMode 方向模式
     */
    @Override
    public void setOrientationMode(int orientationMode) {
        this.orientationMode = orientationMode;
    }

    /**
     * Also keeps the layout in the inherited field, which computeRecordViewport asserts is set.
     */
    @Override
    public void setCameraLayout(MTCameraLayout layout) {
        super.setCameraLayout(layout);
        cameraLayout = layout;
    }

    /**
     * With camera and config cleared, the focus helpers do nothing and doStartRecord skips its
     * preview check.
     */
    @Override
    public void onDetachCamera() {
        super.onDetachCamera();
        camera = null;
        cameraConfig = null;
    }

    @Override
    public void onVideoNameChanged(String videoName) {
    }

    /**
     * Wraps the encoder's JSON description in a VideoEncodeInfo by assigning the same JSONObject;
     * returns null when the receiver, its encoder or the JSON is missing.
     */
    @Override
    public VideoEncodeInfo getVideoEncoder() {
        if (encodeTextureOutputReceiver != null && encodeTextureOutputReceiver.getMediaEncoder() != null) {
            JSONObject jsonObject = encodeTextureOutputReceiver.getMediaEncoder().getEncodeInfoJson();
            if (jsonObject != null) {
                VideoEncodeInfo encode = new VideoEncodeInfo();
                EncodeParams encodeParams = new EncodeParams();
                encodeParams.json = jsonObject;
                encode.params = encodeParams;
                return encode;
            }
        }
        return null;
    }

    @Override
    public void onDeviceInfo(DeviceInfo deviceInfo) {
    }

    /**
     * Builds or reuses the receiver, configures the encoder from the audio recorder and installs
     * the callback that drives the state machine. A non-null flag three replaces the hardware flag
     * passed to the receiver. doStartRecord does nothing until this has set mediaEncoder.
     */
    @Override
    public void onCameraOpened(CameraContext cameraContext, Bundle bundle) {
        boolean isSupportHardcode = hardwareEncodeEnabled;
        Boolean isFlag3Open = SimpleStrategy.getInstance().isFlagThreeOpen();
        if (isFlag3Open != null) {
            isSupportHardcode = isFlag3Open;
        }
        initHardwareEncoder(getPipeline(), isSupportHardcode, cameraContext.getContext());

        // Below API 18 initHardwareEncoder also returns early and mediaEncoder stays null, so
        // starts are ignored.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.info(TAG, "MTVideoRecorderHardware is not supported below 4.3.");
            }
            return;
        }

        // Taken after initHardwareEncoder; if that swallowed an initialize failure, the receiver
        // still exists and its encoder is used.
        mediaEncoder = encodeTextureOutputReceiver.getMediaEncoder();
        AudioRecorder audioRecorderComponent = recordCallback;
        // An AudioRecorder component is required even for silent recordings, because it also
        // supplies the encoder's audio settings.
        if (audioRecorderComponent == null) {
            throw new RuntimeException("You must add MTAudioRecorder component to camera.");
        }

        audioRecorderComponent.setListener(this);
        // getEncodeType maps audio format 12 to type 2 and anything else to 1; getAudioEncodeMode
        // resets the audio recorder as a side effect and returns 2.
        mediaEncoder.setEncodeType(getEncodeType(audioRecorderComponent));
        mediaEncoder.setAudioBitrate(getAudioBitrate(audioRecorderComponent));
        mediaEncoder.setAudioEncodeMode(getAudioEncodeMode(audioRecorderComponent));
        // Interval of 1000 for progress callbacks; onProgress below receives durationMs and
        // divides it by 1000.
        mediaEncoder.setProgressInterval(1000L);
        mediaEncoder.setRecordMode(1);
        // In low-latency mode the encoder is prepared here, when the camera opens; doStartRecord
        // reports this choice through setPreLoadCodec.
        if (lowLatencyMode) {
            mediaEncoder.setLowLatencyMode(true);
            mediaEncoder.prepareLowLatency();
        }
        // Initial rate of 1, replaced in doStartRecord only when the params give a rate other than
        // -1.
        mediaEncoder.setFrameRate(1);
        mediaEncoder.setRecordCallback(new MediaEncoder.RecordCallback() {
            // Cancels any pending forced stop first. Reason 0 and reason 7, the code
            // onRecordError2 names STOP_ERROR_EXCEED_MAXIMUM_DURATION, both finish normally, with
            // the flag true only for 7; any other reason becomes an error.
            @Override
            public void onRecordFinished(int reason, String finalPath) {
                VideoMonitorReporter.stopErrorSteps.add("5");
                removeFromMain(delayedStopTask);
                switch (reason) {
                    case 0: {
                        onRecordFinish2(false);
                        break;
                    }
                    case 7: {
                        onRecordFinish2(true);
                        break;
                    }
                    default: {
                        onRecordError2(reason, finalPath, null);
                        break;
                    }
                }
            }

            // Handed to the main thread, where a parked stop is carried out.
            @Override
            public void onFirstFrame() {
                onFirstFrameAvailable();
            }

            // Routed through onErrorWithMessage into this callback's own onRecordError, so a zero
            // code is dropped and a nonzero code reaches onRecordError2 with the message in the
            // path argument.
            @Override
            public void onEncodeError(int errorCode) {
                onErrorWithMessage(errorCode, null);
            }

            // Only code 0 advances the state; any other code is treated as an error.
            @Override
            public void onRecordStarted(int code) {
                if (code == 0) {
                    onRecordStart2();
                } else {
                    onRecordError2(code, null, null);
                }
            }

            @Override
            public void onStageFailed(int stage, String recordPath) {
                onEncoderStageFailed(stage, recordPath);
            }

            // Integer division truncates: 12999 and 4500 become 12 and 4.
            @Override
            public void onProgress(long durationMs, long fileSize) {
                long duration = durationMs / 1000;
                final long size = fileSize / 1000;
                onRecordProgress(duration, size);
            }

            @Override
            public void onRecordError(int code, String recordPath, Exception exception) {
                if (code != 0) {
                    onRecordError2(code, recordPath, exception);
                }

            }

            public void onErrorWithMessage(int errorCode, String errorMessage) {
                onRecordError(errorCode, errorMessage, null);
            }

        });
    }

    /**
     * Stored for getRecordOrientation, which uses it when the params ask for orientation -1.
     */
    @Override
    public void setDeviceOrientation(int orientation) {
        displayOrientation = orientation;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onLayoutChanged(MTCameraLayout cameraViewGroup, Rect cameraShowRect, Rect screenSize) {
    }

    /**
     * Posts to the main thread and takes the instance lock there, so the flag update and a parked
     * stop are ordered against doStopRecord. If a stop was parked, the timeout is cancelled and
     * stopRecord is called again now that the first frame exists.
     */
    protected void onFirstFrameAvailable() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                synchronized (HardwareVideoRecorder.this) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.debug(TAG, "On first video frame available.");
                    }

                    firstFrameAvailable = true;
                    if (pendingStop) {
                        VideoMonitorReporter.stopErrorSteps.add("9");
                        pendingStop = false;
                        removeFromMain(delayedStopTask);
                        HardwareVideoRecorder.this.stopRecord();
                    }
                }
            }
        });
    }

    /**
     * Resets the state to 0 and pauses and finishes the audio recorder on the calling thread. On
     * the main thread it restores focus, carries out a deferred release and notifies both
     * listeners with the info captured before posting, so a start that replaces videoRecordInfo
     * does not change what they see.
     */
    protected void onRecordFinish2(final boolean ixMaxRecordTime) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "onRecordFinish() called with: " +
                    "videoFile = [" + videoRecordInfo.getDir() + "], " +
                    "ixMaxRecordTime = [" + ixMaxRecordTime + "]");
        }
        recordState.set(0);
        firstFrameAvailable = false;
        recordCallback.pause();
        recordCallback.finishRecord();
        // The max-duration flag is stored through setAudioEnabled on the record info.
        videoRecordInfo.setAudioEnabled(ixMaxRecordTime);
        recordReporter.onRecordResult(true, "success", "");
        final RecordInfo finishedRecordInfo = videoRecordInfo;
        postToMain(new Runnable() {
            @Override
            public void run() {
                restoreFocusMode();
                if (pendingDestroy) {
                    releaseEncoder();
                    pendingDestroy = false;
                }
                if (primaryListener != null) {
                    primaryListener.onRecordStop(finishedRecordInfo);
                }
                if (secondaryListener != null) {
                    secondaryListener.onRecordStop(finishedRecordInfo);
                }
            }
        });
    }

    /**
     * Resets the state like onRecordFinish2 but only pauses the audio recorder. On the main thread
     * it restores focus, serves a deferred release, then maps the code to a name, for example 6
     * gives STORAGE_FULL and 9 gives UNKNOWN.
     */
    protected synchronized void onRecordError2(final int error, final String recordPath, final Exception exception) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.warn(TAG, "onRecordError() called with: error = [" + error + "]");
        }

        recordState.set(0);
        firstFrameAvailable = false;
        recordCallback.pause();
        postToMain(new Runnable() {
                       @Override
                       public void run() {
                           restoreFocusMode();
                           if (pendingDestroy) {
                               releaseEncoder();
                               pendingDestroy = false;
                           }

                           String errorCode;
                           if (error == 2) {
                               errorCode = "STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE";
                           } else if (error == -2) {
                               errorCode = "AUDIO_PERMISSION_DENIED";
                           } else if (error == 6) {
                               errorCode = "STORAGE_FULL";
                           } else if (error == 3) {
                               errorCode = "STOP_ERROR_RECORD_NOT_START";
                           } else if (error == 1) {
                               errorCode = "PREPARE_ERROR_PREVIOUS_TASK_NOT_COMPLETED";
                           } else if (error == 4) {
                               errorCode = "PREPARE_ERROR_HARDWARE_ENCODE_UNSUPPORTED";
                           } else if (error == 5) {
                               errorCode = "START_ERROR_ENCODER_NOT_YET_PREPARED";
                           } else if (error == 7) {
                               errorCode = "STOP_ERROR_EXCEED_MAXIMUM_DURATION";
                           } else if (error == 8) {
                               errorCode = "PREPARE_ERROR_ILLEGAL_OUTPUT_FILE_PATH";
                           } else if (error == 10) {
                               errorCode = "PREPARE_ERROR_CREATE_VIDEO_ENCODER";
                           } else if (error == 11) {
                               errorCode = "PREPARE_ERROR_CREATE_AUDIO_ENCODER";
                           } else if (error == 12) {
                               errorCode = "PREPARE_ERROR_CONFIGURE_VIDEO_CODEC";
                           } else if (error == 13) {
                               errorCode = "PREPARE_ERROR_CONFIGURE_AUDIO_CODEC";
                           } else if (error == 15) {
                               errorCode = "PREPARE_ERROR_CREATE_MEDIA_MUXER";
                           } else if (error == 16) {
                               errorCode = "START_ERROR_START_ENCODER";
                           } else if (error == 17) {
                               errorCode = "STOP_ERROR_RUNTIME_EXCEPTION";
                           } else {
                               errorCode = "UNKNOWN";
                           }
                           // Code 3 is dropped after cleanup, so neither listener nor the reporter
                           // hears about it.
                           if (error == 3) {
                               if (CameraLog.isDebugEnabled()) {
                                   CameraLog.debug(TAG, "onRecordError, ignore repeated stop requests");
                               }
                               return;
                           }

                           // Both listeners get the name of every other error; only the secondary
                           // one also gets the path, exception and directory.
                           if (primaryListener != null) {
                               primaryListener.onRecordError(errorCode);
                           }
                           if (secondaryListener != null) {
                               secondaryListener.onRecordError(errorCode);
                               secondaryListener.onRecordException(errorCode, recordPath, exception, videoPath);
                           }
                           // When the inherited recording flag is set, a code 2 error still
                           // reaches the listeners but is not reported.
                           if (recording && error == 2) {
                               if (CameraLog.isDebugEnabled()) {
                                   CameraLog.debug(TAG, "onRecordError, ignore time out error when activity on Pause state");
                               }
                               return;
                           }
                           // Unknown codes are reported by number: code 9 reaches the listeners as
                           // UNKNOWN and the reporter as "9".
                           if ("UNKNOWN".equals(errorCode)) {
                               recordReporter.onRecordResult(false, error + "", recordPath);
                           } else {
                               recordReporter.onRecordResult(false, errorCode, recordPath);
                           }
                       }
                   }
        );
    }

    /**
     * Each listener gets its own posted runnable and is posted only if non-null at call time; the
     * secondary listener also receives the size through onTimeUpdate.
     */
    protected void onRecordProgress(final long progress, final long mediaSize) {
        if (primaryListener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    primaryListener.onRecordProgress(progress);
                }
            });
        }

        if (secondaryListener != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    secondaryListener.onRecordProgress(progress);
                    secondaryListener.onTimeUpdate(mediaSize);
                }
            });
        }
    }

    /**
     * Moves the state from 1 to 2 only; in any other state, such as 3 after a forced stop or 0
     * after an error, nothing is posted. On the main thread focus switches to continuous-video
     * before the listeners hear of the start.
     */
    protected synchronized void onRecordStart2() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "onRecordStart() called");
        }
        if (recordState.get() == 1) {
            recordState.set(2);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    setContinuousVideoMode();
                    if (primaryListener != null) {
                        primaryListener.onRecordStart(videoRecordInfo);
                    }
                    if (secondaryListener != null) {
                        secondaryListener.onRecordStart(videoRecordInfo);
                    }
                }
            });
        }
    }

    /**
     * Turns stages 1 to 7 into names for the secondary listener, and any other stage into null;
     * the primary listener is not told and the state is not changed.
     */
    protected synchronized void onEncoderStageFailed(final int stage, final String recordPath) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                String stageValue = null;
                switch (stage) {
                    case 1:
                        stageValue = "CREATE_VIDEO_ENCODER";
                        break;
                    case 2:
                        stageValue = "CONFIGURE_VIDEO_CODEC";
                        break;
                    case 3:
                        stageValue = "CREATE_AUDIO_ENCODER";
                        break;
                    case 4:
                        stageValue = "CONFIGURE_AUDIO_CODEC";
                        break;
                    case 5:
                        stageValue = "CREATE_MEDIA_MUXER";
                        break;
                    case 6:
                        stageValue = "ENCODER_START";
                        break;
                    case 7:
                        stageValue = "STOP";
                        break;
                    default:
                        break;
                }
                if (secondaryListener != null) {
                    secondaryListener.onRecordComplete(stageValue, recordPath, videoPath);
                }

            }
        });
    }

    /**
     * Only the audio recorder is paused; the encoder and the record state are left as they are.
     */
    @Override
    public void onPause(CameraContext cameraContext) {
        AudioRecorder audioRecorderComponent = recordCallback;
        if (audioRecorderComponent != null) {
            audioRecorderComponent.pause();
        }
    }

    @Override
    public void onResume(CameraContext cameraContext, Bundle savedInstanceState) {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void setVideoDirectory(String videoDir) {
        videoPath = videoDir;

    }

    /**
     * Reads the field once, so the null check and the feed use the same encoder even if
     * releaseEncoder clears the field in between.
     */
    @Override
    public void onAudioData(byte[] audioData, int length, int audioTimeUs) {
        MediaEncoder mediaEncoder = this.mediaEncoder;
        if (mediaEncoder != null) {
            mediaEncoder.feedAudioData(audioData, length, audioTimeUs);
        }
    }

    /**
     * Stops the encoder right away only when the first frame has arrived and the state is 2. In
     * state 1 or 2 without that, the request is parked once with a 300 ms forced stop, and repeat
     * requests add nothing. In state 0 or 3 the call does nothing.
     */
    @Override
    protected synchronized void doStopRecord() {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "stopRecord call");
        }
        if (mediaEncoder == null) {
            return;
        }
        if (!firstFrameAvailable || recordState.get() != 2) {
            if (recordState.get() == 1
                    || recordState.get() == 2) {
                if (!pendingStop) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.info(TAG, "Wait first frame available to stop record.");
                    }
                    pendingStop = true;
                    VideoMonitorReporter.stopErrorSteps.add("4");
                    /*如果300ms之内第一帧没来的话，就强制停止编码器*/
                    postToMainDelayed(delayedStopTask, 300);
                }
            }
            return;
        }
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "stopRecord() called: pendingStop = " + pendingStop);
        }
        VideoMonitorReporter.stopErrorSteps.add("3");
        stopEncoder();
    }

    /**
     * While recording, release waits for the recording to end; otherwise the encoder is released
     * now. The texture listener is removed from every CameraInput, though initHardwareEncoder
     * added it only to the first.
     */
    @Override
    public void onDestroy(CameraContext cameraContext) {
        if (isRecordingActive()) {
            pendingDestroy = true;
            if (CameraLog.isDebugEnabled()) {
                CameraLog.debug(TAG, "MTEncoder onDestroy set PendingDestroy");
            }
        } else {
            releaseEncoder();
        }
        if (encodeTextureOutputReceiver != null) {
            ArrayList<PipelineItem> listNodes = collectPipelineItems();
            for (int i = 0, size = listNodes.size(); i < size; i++) {
                if (listNodes.get(i) instanceof CameraInput) {
                    CameraInput cameraInput = (CameraInput) listNodes.get(i);
                    cameraInput.getTextureDispatcher().removeListener(encoderListener);
                }
            }
        }
    }

    /**
     * Stores the camera and config used by the preview check and the focus helpers, and records
     * the camera API kind in the reporter.
     */
    @Override
    public void onCameraAttached(MTCamera camera, CameraConfig cameraConfig) {
        this.camera = camera;
        this.cameraConfig = cameraConfig;
        recordReporter.setCamType(camera.isCamera2() ? "Camera2" : "Camera1");
    }

    @Override
    public void onPreviewSizeChanged(String previewSize) {
    }

    /**
     * 是否开启纹理模式。
     * 注意：该接口须在{@link #onCameraOpened(CameraContext, Bundle)}前调用。
     *
     * @param enabled 是否启用纹理模式，默认关闭。
     */
    public void setTextureMode(boolean enabled) {
        textureModeEnabled = enabled;
    }

    /**
     * States 1, 2 and 3 all count as active, so destroy and the delayed stop treat a stopping
     * recorder as still recording.
     */
    @Override
    public boolean isRecordingActive() {
        return recordState.get() != 0;
    }

    /**
     * Same test doStartRecord applies first, without its preview check.
     */
    @Override
    protected boolean canStartRecord(RecordParams recordParams) {
        return mediaEncoder != null && encodeTextureOutputReceiver != null && recordState.get() == 0;
    }

    /**
     * Needs an open camera and a saved mode; savedFocusMode is not cleared, so a later call
     * restores the same mode again.
     */
    private void restoreFocusMode() {
        if (camera != null && camera.isOpened() && savedFocusMode != null) {
            camera.setFocusMode(savedFocusMode);
        }
    }

    /**
     * Marks the state as stopping before stopping the encoder; a RuntimeException from stop is
     * printed and swallowed, and the state stays 3. A deferred destroy is then served at once.
     */
    private void stopEncoder() {
        recordState.set(3);
        if (mediaEncoder != null) {
            try {
                VideoMonitorReporter.stopErrorSteps.add("2");
                mediaEncoder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (pendingDestroy) {
            releaseEncoder();
            pendingDestroy = false;
        }
    }

    /**
     * Saves the mode from the camera config before switching; with no config, focus is left
     * unchanged.
     */
    private void setContinuousVideoMode() {
        MTCamera camera = this.camera;
        CameraConfig config = cameraConfig;
        if (camera != null && camera.isOpened()) {
            if (config == null) return;
            savedFocusMode = config.getFocusMode();
            camera.setFocusMode("continuous-video");
        }
    }

    private int getEncodeType(AudioRecorder audioRecorderComponent) {
        return audioRecorderComponent.getAudioFormat() == 12 ? 2 : 1;
    }

    /**
     * Derives record size and bitrate. With no output size, the viewport from
     * computeRecordViewport, scaled by normalizedRect, is used. Otherwise the requested size is
     * turned so its short side is the width when the rotation counts as portrait. Example:
     * 720x1280 requested, rotation 90, vertical screen gives 720x1280 and bitrate 4.0*720*1280 =
     * 3686400.
     */
    private int configureRecordParams(RecordParams recordParams, int frameRate, EncodeTextureOutputReceiver encodeTextureOutputReceiver, MediaEncoder mediaEncoder, VideoMonitorReporter reporter) {
        int outputWidth;
        int outputHeight;
        int bitrate;
        int recordWidth;
        int recordHeight;
        if (encodeTextureOutputReceiver != null) {
            encodeTextureOutputReceiver.setOrientation(frameRate);
        }

        int[] recordViewPort = computeRecordViewport(frameRate);
        int recordTop = recordViewPort[0];
        int recordLeft = recordViewPort[1];
        int recordVideoWidth = recordViewPort[2];
        int recordVideoHeight = recordViewPort[3];

        recordWidth = Math.round(recordVideoWidth * normalizedRect.width());
        recordHeight = Math.round(recordVideoHeight * normalizedRect.height());

        outputWidth = Math.round(recordParams.getVideoWidth() * normalizedRect.width());
        outputHeight = Math.round(recordParams.getVideoHeight() * normalizedRect.height());

        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(TAG, "start record video size and recordViewPort is " + outputWidth + " " + outputHeight + " " + recordVideoWidth + " " + recordVideoHeight + " " + recordWidth + " " + recordHeight + " " + normalizedRect);
        }

        // Taken when either scaled output side is 0. Example: a 480x640 viewport has longer side
        // 640, under 720, so the bitrate is 6.0*480*640 = 1843200.
        if (outputWidth == 0 || outputHeight == 0) {
            if (encodeTextureOutputReceiver != null) {
                encodeTextureOutputReceiver.setViewport(normalizedRect, recordVideoWidth, recordVideoHeight);
            }

            // A bitrate of 0 in the params means derive one: 4.0 per pixel when the longer side is
            // at least 720, otherwise 6.0.
            if (recordParams.getVideoBitrate() == 0) {
                bitrate = (int) ((Math.max(recordWidth, recordHeight) >= 720 ? 4.0F : 6.0F) * recordWidth * recordHeight);
            } else {
                bitrate = recordParams.getVideoBitrate();
            }
        } else {
            // On a vertical screen rotations 90 and 270 are portrait; when isVerticalScreen is
            // false, 0 and 180 are. Example: 1280x720 requested, rotation 0, isVerticalScreen
            // false gives 720x1280.
            boolean isPortrait = isVerticalScreen ? frameRate == 90 || frameRate == 270 : frameRate == 0 || frameRate == 180;
            if (isPortrait) {
                recordWidth = Math.min(outputWidth, outputHeight);
                recordHeight = Math.max(outputWidth, outputHeight);
            } else {
                recordWidth = Math.max(outputWidth, outputHeight);
                recordHeight = Math.min(outputWidth, outputHeight);
            }

            if (encodeTextureOutputReceiver != null) {
                encodeTextureOutputReceiver.setViewport(normalizedRect, recordWidth, recordHeight);
            }

            if (recordParams.getVideoBitrate() == 0) {
                bitrate = (int) ((Math.max(outputWidth, outputHeight) >= 720 ? 4.0F : 6.0F) * outputWidth * outputHeight);
            } else {
                bitrate = recordParams.getVideoBitrate();
            }

        }

        if (mediaEncoder != null) {
            mediaEncoder.setRecordSize(recordWidth, recordHeight);
            mediaEncoder.setVideoBitrate(bitrate);
        }

        if (reporter != null) {
            reporter.setBitrate(bitrate);
        }
        return bitrate;
    }

    /**
     * Creates the receiver once, with listeners that pass prepare, start and log events to
     * RecordNode items, and calls initialize on every call. Only the first CameraInput in pipeline
     * order gets the texture listener. Failures reach both listeners and the reporter as
     * HARDWARE_ENCODE_INIT_FAILED and are rethrown only when the receiver was never created.
     */
    private void initHardwareEncoder(NodeManager nodeManager, boolean isHardCode, Context context) {
        if (android.os.Build.VERSION.SDK_INT < 18) {
            return;
        }
        try {
            if (encodeTextureOutputReceiver == null) {
                encodeTextureOutputReceiver = new EncodeTextureOutputReceiver(recordReporter, isHardCode);
                encodeTextureOutputReceiver.setTextureModeEnabled(textureModeEnabled);
                encodeTextureOutputReceiver.setStateListener(new MediaEncoder.StateListener() {
                    @Override
                    public void onStart() {
                        notifyReceiverStarted();
                    }

                    @Override
                    public void onPrepared() {
                        notifyReceiverAttached();
                    }
                });
                encodeTextureOutputReceiver.setLogListener(new LogListener() {
                    @Override
                    public void onMessage(String msg) {
                        dispatchEncodeError(msg);
                    }
                });
            }
            encodeTextureOutputReceiver.initialize(context);
            ArrayList<PipelineItem> listNodes = collectPipelineItems();
            boolean isFirst = true;
            for (int i = 0, size = listNodes.size(); i < size; i++) {
                if (listNodes.get(i) instanceof CameraInput) {
                    CameraInput cameraInput = (CameraInput) listNodes.get(i);
                    if (isFirst) {
                        cameraInput.getTextureDispatcher().addListener(encoderListener);
                        isFirst = false;
                    }
                }
            }
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error, so it lands here rather than in an Exception
            // handler; both branches act the same apart from the log text.
            if (CameraLog.isDebugEnabled()) {
                CameraLog.error(TAG, "hardcode initialization failure! NoClassDefFoundError", e);
            }
            if (primaryListener != null) {
                primaryListener.onRecordError("HARDWARE_ENCODE_INIT_FAILED");
            }
            if (secondaryListener != null) {
                secondaryListener.onRecordError("HARDWARE_ENCODE_INIT_FAILED");
            }
            recordReporter.onRecordResult(false, "HARDWARE_ENCODE_INIT_FAILED", "");
            if (encodeTextureOutputReceiver == null) {
                throw new RuntimeException("EncodeTextureOutputReceiver must not be null.", e);
            }
        } catch (Throwable e) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.error(TAG, "hardcode initialization failure! Throwable", e);
            }
            if (primaryListener != null) {
                primaryListener.onRecordError("HARDWARE_ENCODE_INIT_FAILED");
            }
            if (secondaryListener != null) {
                secondaryListener.onRecordError("HARDWARE_ENCODE_INIT_FAILED");
            }
            recordReporter.onRecordResult(false, "HARDWARE_ENCODE_INIT_FAILED", "");
            if (encodeTextureOutputReceiver == null) {
                throw new RuntimeException("EncodeTextureOutputReceiver must not be null.", e);
            }
        }
    }

    /**
     * Passes each receiver log message to every RecordNode in the pipeline as an encode error.
     */
    private void dispatchEncodeError(String msg) {
        ArrayList<PipelineItem> listNodes = collectPipelineItems();
        for (int i = 0; i < listNodes.size(); i++) {
            if (listNodes.get(i) instanceof RecordNode) {
                RecordNode recordNode = (RecordNode) listNodes.get(i);
                recordNode.onEncodeError(msg);
            }
        }
    }

    /**
     * Returns top, left, width and height of the shown camera area in video pixels, from
     * previewRect scaled by the video size, or all zeros when getVideoSize() is null. Example:
     * video 1280x720, previewRect 0,0,1,1 gives left 0, top 0, right 720, bottom 1280; rotation 90
     * yields 0,0,720,1280 and rotation 0 yields 0,0,1280,720.
     */
    private int[] computeRecordViewport(int frameRate) {
        int[] viewPort = new int[4];

        CameraSize videoSize = getVideoSize();
        if (videoSize != null) {
            //将previewRect乘以视频的size作为相机所展示的区域
            assert cameraLayout != null : "Camera layout must not be null.";

            // Mode 2 swaps width and height and adds 90 to the rotation; 270 then becomes 360,
            // which takes the first branch like 0.
            if (orientationMode == 2) {
                videoSize = new CameraSize(videoSize.height, videoSize.width);
            }
            int cameraLeft = (int) (videoSize.height * previewRect.left);
            int cameraTop = (int) (videoSize.width * previewRect.top);
            int cameraRight = (int) (videoSize.height * previewRect.right);
            int cameraBottom = (int) (videoSize.width * previewRect.bottom);
            int realFrameRate = orientationMode == 2 ? frameRate + 90 : frameRate;
            if (realFrameRate != 90 && realFrameRate != 270) {
                viewPort[0] = cameraTop;
                viewPort[1] = cameraLeft;
                viewPort[2] = cameraBottom - cameraTop;
                viewPort[3] = cameraRight - cameraLeft;
            } else {
                viewPort[0] = cameraLeft;
                viewPort[1] = cameraTop;
                viewPort[2] = cameraRight - cameraLeft;
                viewPort[3] = cameraBottom - cameraTop;
            }
        }
        return viewPort;
    }

    /**
     * -1 follows the device, one quarter turn ahead: displayOrientation 0, 90, 180, 270 give 90,
     * 180, 270, 0. Any other display value leaves -1, and any input other than -1 is returned as
     * given.
     */
    private int getRecordOrientation(int orientation) {
        if (orientation == -1) {
            switch (displayOrientation) {
                case 0:
                    orientation = 90;
                    break;
                case 90:
                    orientation = 180;
                    break;
                case 180:
                    orientation = 270;
                    break;
                case 270:
                    orientation = 0;
                    break;
            }
        }
        return orientation;
    }

    private int getAudioEncodeMode(AudioRecorder audioRecorderComponent) {
        audioRecorderComponent.reset();
        return 2;
    }

    /**
     * Sets speed and pitch on the audio recorder and gives it a stamper matching the one
     * setupOutputReceiver builds for video: an interpolator when the params have a time stamper,
     * else the skip array. Called only with audio permission and not track-only.
     */
    private void applyAudioSettings(RecordParams recordParams) {
        recordCallback.setSpeedAndPitch(recordParams.getRecordSpeed(), recordParams.getRecordAudioPitch());
        if (recordParams.getTimeStamper() != null) {
            recordCallback.setTimeStamper(new InterpolatorTimeStamper(recordParams.getMaxOutputVideoDuration() / 1000, recordParams.getTimeStamper().getInterpolator()));
        } else if (recordParams.getSkipTimeArray() != null) {
            recordCallback.setSkipTimeArray(recordParams.getSkipTimeArray());
        }
    }

    private int getAudioBitrate(AudioRecorder audioRecorderComponent) {
        return audioRecorderComponent.getBitrate();
    }

    /**
     * Clears the old stamper first, so a recording without one does not inherit it; a time stamper
     * wins over a skip array. The maximum duration is divided by 1000, so 15000 becomes 15.
     */
    private void setupOutputReceiver(RecordParams recordParams) {
        encodeTextureOutputReceiver.setRecordSpeed(recordParams.getRecordSpeed());
        encodeTextureOutputReceiver.setTimeStamper(null);
        if (recordParams.getTimeStamper() != null) {
            InterpolatorTimeStamper interpolatorTimeStamper = new InterpolatorTimeStamper(recordParams.getMaxOutputVideoDuration() / 1000, recordParams.getTimeStamper().getInterpolator());
            if (CameraLog.isDebugEnabled()) {
                CameraLog.debug(TAG, "time stamper:" + recordParams.getTimeStamper());
            }
            encodeTextureOutputReceiver.setTimeStamper(interpolatorTimeStamper);
        } else if (recordParams.getSkipTimeArray() != null) {
            SkipTimeStamper skipTimeStamper = new SkipTimeStamper(recordParams.getSkipTimeArray());
            encodeTextureOutputReceiver.setTimeStamper(skipTimeStamper);
        }
    }

    /**
     * Called from the receiver's onPrepared state callback.
     */
    private void notifyReceiverAttached() {
        /*通知RecordNode，编码纹理接收器已准备就绪*/
        ArrayList<PipelineItem> listNodes = collectPipelineItems();
        for (int i = 0; i < listNodes.size(); i++) {
            if (listNodes.get(i) instanceof RecordNode) {
                RecordNode recordNode = (RecordNode) listNodes.get(i);
                recordNode.onReceiverAttached("EncodeTextureOutputReceiver");
            }
        }
    }

    /**
     * Called from the receiver's onStart state callback; tells every RecordNode in the pipeline.
     */
    private void notifyReceiverStarted() {
        ArrayList<PipelineItem> listNodes = collectPipelineItems();
        for (int i = 0; i < listNodes.size(); i++) {
            if (listNodes.get(i) instanceof RecordNode) {
                RecordNode recordNode = (RecordNode) listNodes.get(i);
                recordNode.onReceiverStarted("EncodeTextureOutputReceiver");
            }
        }
    }

    /**
     * With the field null, later doStartRecord and doStopRecord calls return early until
     * onCameraOpened fetches the encoder again.
     */
    private void releaseEncoder() {
        if (mediaEncoder != null) {
            mediaEncoder.release();
            mediaEncoder = null;
        }
    }

    /**
     * Registered on the first CameraInput's dispatcher; texture creation events are ignored.
     */
    private class TextureFrameListener implements TextureDispatcher.Listener {
        @Override
        public void onTextureCreated(Texture texture, int textureId, int oldTextureId, final int type) {
        }

        @Override
        public void onTextureUpdated(Texture texture, int textureId, final TextureDispatcher.SourceInfo sourceInfo, final int mediaIndex, final int width, final int height) {
            // Every update reports its size to the reporter, but only frames whose id equals
            // targetTextureId reach the receiver; this check does not look at recordState.
            boolean isVideoTextureId = targetTextureId == textureId;
            recordReporter.setPreviewSize(width, height);
            if (isVideoTextureId) {
                if (encodeTextureOutputReceiver != null) {
                    encodeTextureOutputReceiver.onTextureFrame(texture, mediaIndex, width, height);
                }
            }
        }
    }

    /**
     * build() passes the builder to the package-private constructor, which reads its listener,
     * callback, enabled and debug fields.
     */
    public static class HardwareVideoRecorderBuilder extends BaseVideoRecorderBuilder<HardwareVideoRecorderBuilder> {
        @Override
        public BaseVideoRecorder build() {
            return new HardwareVideoRecorder(this);
        }
    }
}
