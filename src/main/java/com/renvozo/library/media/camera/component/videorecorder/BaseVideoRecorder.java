/*
 * Base for recorder nodes in a camera pipeline. The node callbacks feed it the preview size,
 * display rect and layout, and startRecord and stopRecord hand off to the subclass hooks
 * doStartRecord and doStopRecord. When the requested record scene is larger than the preview,
 * startRecord gives the scene to the first CameraInputEngine found across the bound pipelines. It
 * then defers the start until onRecordSceneChanged reports a matching scene, and a lock over that
 * pending start lets pause and stop cancel it first. Nested types carry the record parameters,
 * listener callbacks and builder base, and main-thread work goes through one Handler.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.common.ArEffectBase;
import com.renvozo.library.media.camera.common.CameraConfig;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.listener.CameraLayoutListener;
import com.renvozo.library.media.camera.node.listener.CameraStateObserver;
import com.renvozo.library.media.camera.node.listener.EffectObserver;
import com.renvozo.library.media.camera.node.listener.PreviewSizeObserver;
import com.renvozo.library.media.camera.node.listener.ProgressCallback;
import com.renvozo.library.media.camera.node.listener.RenderSceneObserver;
import com.renvozo.library.media.camera.node.listener.ViewLifecycleNode;
import com.renvozo.library.media.camera.node.listener.pipeline.PipelineNode;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.encode.video.VideoEncoder;
import com.renvozo.library.media.renderarch.arch.data.scene.RenderScene;
import com.renvozo.library.media.stats.report.RecordMetrics;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;
import com.renvozo.library.media.common.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 录制功能的基类，定义了录制功能所需的一些回调函数，所有与录制有关的功能都应继承于此类。
 */
@SuppressWarnings("unused")
public abstract class BaseVideoRecorder implements ProgressCallback, ViewLifecycleNode, PreviewSizeObserver,
        RenderSceneObserver, CameraLayoutListener, CameraStateObserver, EffectObserver {

    protected MTCameraLayout cameraLayout;
    protected CameraConfig cameraConfig;
    protected MTCamera camera;
    /**
     * Every NodeManager bound so far, in bind order, and searched for the camera input; pipeline
     * holds only the latest one.
     */
    private ArrayList<NodeManager> pipelines = new ArrayList<>();
    protected NodeManager pipeline;
    protected int displayOrientation;
    protected RectF previewRect;
    protected RecordCallbackAdapter recordCallback;
    /**
     * Set by onPreviewSizeChanged. startRecord with a record scene and getVideoSize without a
     * usable scene both read it, so it must be set before either runs.
     */
    protected Size previewSize;
    protected boolean recording;
    /**
     * The scene startRecord hands to the camera input. It is volatile so that readers on other
     * threads see the latest value.
     */
    protected volatile RenderScene recordScene;
    /**
     * Cached by findCameraInput; it stays null until a pipeline node of that type is found.
     */
    private volatile CameraInputEngine cameraInput;
    /**
     * Pre-incremented for each wrapped scene, so scene ids run "1", "2", "3" and on.
     */
    private long sceneIdCounter;
    /**
     * Held while a deferred start waits for the scene callback; it is set and cleared together
     * with pendingStart under lock.
     */
    private RecordParams pendingParams;
    /**
     * Written only under lock, but startRecord reads it without the lock as a quick reject.
     */
    private volatile boolean pendingStart;
    /**
     * Guards pendingStart and pendingParams across startRecord, the scene callback, stopRecord and
     * onPause.
     */
    private final Object lock = new Object();
    /**
     * Set when a deferred start begins; startRecordWithTiming logs the wait measured from it.
     */
    private long startTime;
    private final RecordMetrics recordMetrics = new RecordMetrics();

    private Handler mainHandler;

    public BaseVideoRecorder() {
        // Bound to the main looper, so posted work runs on the main thread whichever thread builds
        // the recorder.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setCameraLayout(MTCameraLayout cameraLayout) {
        this.cameraLayout = cameraLayout;
    }

    @Override
    public void onCreate(CameraContext context, Bundle bundle) {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onDestroy(CameraContext context) {
        // Do nothing.
    }

    @Override
    public void onProgress(int progress) {
        // Do nothing.
    }

    @Override
    public void onEffectApplied(ArEffectBase effect) {
        // Do nothing.
    }

    @Override
    public void onEffectChanged(ArEffectBase oldEffect, ArEffectBase newEffect) {
        // Do nothing.
    }

    @Override
    public void onCameraError(String errorMessage) {
        // Do nothing.
    }

    @Override
    public void onCameraOpened() {
        // Do nothing.
    }

    @Override
    public void onCameraClosed() {
        // Do nothing.
    }

    @Override
    public void onFirstFrameAvailable() {
        // Do nothing.
    }

    @Override
    public void onPreviewStarted() {
        // Do nothing.
    }

    @Override
    public void onPreviewStopped() {
        // Do nothing.
    }

    @Override
    public void onCameraDisconnected() {
        // Do nothing.
    }

    @Override
    public void onViewCreated() {
        // Do nothing.
    }

    /**
     * Each call makes the new manager current and also appends it to pipelines. Binding the same
     * manager twice lists its nodes twice in collectPipelineItems.
     */
    @Override
    public void bindNodeManager(NodeManager pipeline) {
        this.pipeline = pipeline;
        pipelines.add(pipeline);
    }

    @Override
    public void onPreviewSizeChanged(Size previewSize) {
        this.previewSize = previewSize;
    }

    /**
     * Uses the record scene size only when both sides are positive, otherwise the preview size.
     * For example, a 0x0 scene with a 1280x720 preview gives 1280x720. A new Size is returned on
     * each call.
     */
    protected Size getVideoSize() {
        RenderScene scene = recordScene;
        if (scene != null && scene.getSize().width > 0 && scene.getSize().height > 0) {
            return new Size(scene.getSize().width, scene.getSize().height);
        }
        return new Size(previewSize.width, previewSize.height);
    }

    /**
     * Runs under the lock so stop or pause cannot clear the flag and params halfway through.
     */
    @Override
    public void onRecordSceneChanged(RenderScene scene) {
        synchronized (lock) {
            if (pendingStart) {
                RenderScene current = recordScene;
                // Starts only when the scene in use matches the reported one. Any other scene
                // still ends the wait below, so a mismatch drops this start rather than waiting
                // again.
                if (current != null && current.matches(scene)) {
                    startRecordWithTiming(pendingParams);
                }
                pendingStart = false;
                pendingParams = null;
            }
        }
    }

    @Override
    public void onDisplayRectChanged(RectF displayRect, boolean hasArPart, Rect fillModelSrcRect, boolean hasLeftPart, Rect fillModelDstRect) {
        previewRect = displayRect;
    }

    @Override
    public void onPause(CameraContext cameraContext) {
        recording = true;
        // Cancels a deferred start first, so a later scene callback cannot begin recording after
        // pause.
        clearPendingStart();
        if (isRecordingActive()) {
            // Marks this stop path. stopRecord appends its own marker after it, so the reported
            // list keeps the order.
            VideoMonitorReporter.stopErrorSteps.add("8");
            stopRecord();
        }
    }

    @Override
    public void onResume(CameraContext cameraContext) {
        recording = false;
    }

    /**
     * Clears both the local scene and the camera input's copy, after which getVideoSize falls back
     * to the preview size.
     */
    @Override
    public void clearRecordScene() {
        recordScene = null;
        CameraInputEngine input = cameraInput;
        if (input != null) {
            input.setRecordScene(null);
        }
    }

    /**
     * Finds the first CameraInputEngine across all pipelines in bind order and caches it. If none is
     * found, it stays null and the search repeats on the next call.
     */
    private void findCameraInput() {
        if (cameraInput == null) {
            // Nodes from all pipelines in one list, so the first match follows bind order, then
            // node order.
            ArrayList<Object> pipelineItems = collectPipelineItems();
            int count = pipelineItems.size();
            for (int i = 0; i < count; i++) {
                if (pipelineItems.get(i) instanceof CameraInputEngine) {
                    cameraInput = (CameraInputEngine) pipelineItems.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Builds a new list on each call by appending every bound pipeline's nodes in bind order.
     */
    protected ArrayList<Object> collectPipelineItems() {
        ArrayList<Object> allItems = new ArrayList<>();
        for (NodeManager pipeline : pipelines) {
            allItems.addAll(pipeline.getNodes());
        }
        return allItems;
    }

    public abstract VideoEncoder getVideoEncoder();

    /**
     * The metrics of this recorder's recordings, which the hub reports.
     */
    public RecordMetrics getRecordMetrics() {
        return recordMetrics;
    }

    public NodeManager getPipeline() {
        return pipeline;
    }

    /**
     * Same as resolveOutputFile with file creation turned on.
     */
    protected String getOutputPath(String outputDirectory, String videoName) {
        return resolveOutputFile(outputDirectory, videoName, true);
    }

    /**
     * Joins directory and name with one separator, cutting one trailing separator from the
     * directory and one leading separator from the name. For example, "/sdcard/v/" and "/clip.mp4"
     * give "/sdcard/v/clip.mp4". A null or empty name becomes the current time in milliseconds
     * plus ".mp4". Missing directories are made, plus the empty file when createFile is set; any
     * failure there is only printed, and the path is returned either way.
     */
    protected String resolveOutputFile(String outputDirectory, String videoName, boolean createFile) {
        String dirSeparator = File.separator;
        if (outputDirectory.endsWith(dirSeparator)) {
            outputDirectory = outputDirectory.substring(0,outputDirectory.lastIndexOf(dirSeparator));
        }
        if (!TextUtils.isEmpty(videoName) && videoName.startsWith(dirSeparator)) {
            videoName = videoName.substring(1,videoName.length());
        }
        final String path = TextUtils.isEmpty(videoName) ? outputDirectory + dirSeparator + System.currentTimeMillis() + ".mp4" : outputDirectory + dirSeparator + videoName;
        try {
            File outputDirFile = new File(outputDirectory);
            if (!outputDirFile.exists()) {
                outputDirFile.mkdirs();
            }
            if (createFile) {
                File outputFile = new File(path);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Removes only pending posts of this same Runnable instance.
     */
    protected void removeFromMain(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    protected void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    protected void postToMainDelayed(Runnable r, int delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public void setRecordCallback(RecordCallbackAdapter listener) {
        this.recordCallback = listener;
    }

    /**
     * 外部调用方法
     */
    public final void startRecord(RecordParams recordParams) {
        // Validation, scene wrapping and the choice between starting now and deferring all happen
        // here, before any subclass hook runs.
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTVideoRecorder", "startRecord:" + recordParams);
        }

        // A second call while a deferred start waits is dropped, and so is any call the subclass
        // refuses.
        if (!canStartRecord(recordParams) || pendingStart) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTVideoRecorder", "isEnableStartRecord false, cancel start, isPending:" + pendingStart);
            }
            return;
        }

        RenderScene scene = null;
        if (recordParams.recordScene != null) {
            // Wraps the params' scene in a new RenderScene with the next counter id, so each start
            // gets a fresh id.
            scene = new RenderScene(String.valueOf(++sceneIdCounter), recordParams.recordScene);
        }

        // Starts at once with no scene, or with a scene that fits the preview on both sides, such
        // as 1280x720 in a 1280x720 preview. A 1920x1080 scene in that preview has width 1920 >
        // 1280 and takes the deferred path.
        if (scene == null || (scene.getSize().width <= previewSize.width && scene.getSize().height <= previewSize.height)) {
            doStartRecord(recordParams);
        } else {
            // 录制尺寸大于预览尺寸时，等待相机输入应用录制场景后再开始录制
            startTime = TimeUtils.currentTime();
            findCameraInput();
            CameraInputEngine input = cameraInput;
            // With no camera input in any pipeline the scene cannot be applied, so recording
            // starts at once and recordScene is left unset.
            if (input == null) {
                doStartRecord(recordParams);
                return;
            }
            // Set before the pending flag and before the input gets the scene, so the callback's
            // matches check has a scene to compare.
            recordScene = scene;

            // The flag is raised before setRecordScene, so a scene callback fired from inside that
            // call still finds the start pending.
            synchronized (lock) {
                pendingParams = recordParams;
                pendingStart = true;
            }
            input.setRecordScene(scene);
        }
    }

    /**
     * Called inside the lock from onRecordSceneChanged, so doStartRecord holds the lock on that
     * path. The log line shows the time since the deferred start began.
     */
    private void startRecordWithTiming(RecordParams recordParams) {
        if (CameraLog.isEnabled()) {
            long now = TimeUtils.currentTime();
            CameraLog.debug("MTVideoRecorder", "on start record cost time:" + TimeUtils.formatDuration(now - startTime));
        }
        doStartRecord(recordParams);
    }

    /**
     * Returning false makes startRecord do nothing.
     */
    protected abstract boolean canStartRecord(RecordParams recordParams);

    /**
     * Subclass hook. It runs either from startRecord directly or later on whatever thread calls
     * onRecordSceneChanged.
     */
    protected abstract void doStartRecord(RecordParams recordParams);

    /**
     * Adds the "7" stop marker, cancels any deferred start, then hands off to the subclass.
     * doStopRecord runs even when nothing is recording or pending.
     */
    public final void stopRecord() {
        VideoMonitorReporter.stopErrorSteps.add("7");
        clearPendingStart();
        doStopRecord();
    }

    protected abstract void doStopRecord();

    /**
     * onPause uses this to decide whether it must stop.
     */
    public abstract boolean isRecordingActive();

    /**
     * Resets the flag and params together under the lock; does nothing when nothing is pending.
     */
    private void clearPendingStart() {
        synchronized (lock) {
            if (pendingStart) {
                pendingStart = false;
                pendingParams = null;
            }
        }
    }

    /**
     * Gives empty defaults for the exception, time-update and completion hooks and declares
     * onRecordProgress abstract again. onRecordStart, onRecordStop and onRecordError from
     * RecordListener are left for subclasses to implement.
     */
    public static abstract class RecordCallbackAdapter implements RecordListener {
        @Override
        public abstract void onRecordProgress(long timeMs);

        public void onRecordException(String videoName,String videoDir,Exception e, String encoderType){

        }

        protected void onTimeUpdate(long time) {

        }

        public void onRecordComplete(String newVideoPath, String rawVideoPath, String encoderType) {

        }

    }

    public interface RecordListener {
        void onRecordStart(RecordInfo recordInfo);

        void onRecordStop(RecordInfo recordInfo);

        void onRecordError(String errorType);

        void onRecordProgress(long timeMs);

    }

    /**
     * Self-typed so that chained setters return the concrete builder. Each setter casts this to T,
     * which holds when a subclass names itself as T.
     */
    public static abstract class BaseVideoRecorderBuilder<T extends BaseVideoRecorderBuilder<T>> {
        protected RecordListener listener;
        protected RecordCallbackAdapter callback;
        protected boolean enabled = true;
        protected boolean debug = false;

        public T setCallback(RecordCallbackAdapter callback) {
            this.callback = callback;
            return (T) this;
        }

        public T setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (T) this;
        }

        public abstract BaseVideoRecorder build();
    }

    /**
     * Mutable, chainable option set for one recording, built from an output directory. Defaults
     * include orientation -1, a maximum duration of 600 * 1000, watermark position 3, speed, pitch
     * and tempo 1, audio on, auto mirror on and encode option -1.
     */
    public static class RecordParams {
        private String videoDir;
        private boolean audioSeparateSave;
        private String videoName;
        private String audioName;
        private int orientation = -1;
        private long maxOutputVideoDuration = 600 * 1000;
        private int watermarkWidth = 0;
        private int watermarkHeight = 0;
        private int watermarkPosition = 3;
        private Bitmap watermark;
        private float recordSpeed = 1f;
        private float recordAudioPitch = 1f;
        private boolean recordAudio = true;
        private boolean recordMutelyWhenAudioPermissionDenied;
        private boolean recordAudioTrackOnly;
        private boolean autoMirror = true;
        private int videoWidth;
        private int videoHeight;
        private int videoBitrate;
        private int audioBitrate;
        private int recordRendererCount;
        private int videoEncodeOption = -1;
        private long discardDelta = 0;
        private TimeStamper timeStamper;
        private ArrayList<SkipTimeValue> skipTimeArray;
        private RenderScene recordScene;

        /**
         * 是否强制使用软编录制
         */
        private boolean forceSoftwareEncode = false;

        private int rotation;
        private boolean asyncEncode;
        private boolean discardFirstFrame;
        private int delay;
        private int outputWidth;
        private int outputHeight;
        private boolean hardwareEncode;
        private int frameRate;
        private int audioChannelCount;
        private float tempo = 1.0f;
        private int audioSampleRate;
        private boolean mirror;
        /**
         * Final and reused: setCrop overwrites its edges in place instead of replacing the object.
         */
        private final Rect crop = new Rect();

        public RecordParams setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Sets only the bitmap; width, height and position keep their values, unlike the
         * four-argument overload.
         */
        public RecordParams setWatermark(Bitmap watermark) {
            this.watermark = watermark;
            return this;
        }

        /**
         * Null keeps the current position.
         */
        public RecordParams setWatermarkPosition(Integer position) {
            if (position != null) {
                watermarkPosition = position;
            }
            return this;
        }

        public RecordParams setAsyncEncode(boolean asyncEncode) {
            this.asyncEncode = asyncEncode;
            return this;
        }

        public RecordParams setDiscardFirstFrame(boolean discardFirstFrame) {
            this.discardFirstFrame = discardFirstFrame;
            return this;
        }

        public RecordParams setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public RecordParams setOutputSize(int width, int height) {
            outputWidth = width;
            outputHeight = height;
            return this;
        }

        public RecordParams setHardwareEncode(boolean hardwareEncode) {
            this.hardwareEncode = hardwareEncode;
            return this;
        }

        public RecordParams setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public RecordParams setAudioChannelCount(int audioChannelCount) {
            this.audioChannelCount = audioChannelCount;
            return this;
        }

        public RecordParams setTempo(float tempo) {
            this.tempo = tempo;
            return this;
        }

        public RecordParams setAudioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        public RecordParams setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public RecordParams setCrop(int left, int top, int right, int bottom) {
            crop.set(left, top, right, bottom);
            return this;
        }

        public RecordParams(String videoDir) {
            this.videoDir = videoDir;
        }

        /**
         * Returns nothing, so it cannot be chained like most setters here.
         */
        public void setForceSoftwareEncode(boolean forceSoftwareEncode) {
            this.forceSoftwareEncode = forceSoftwareEncode;
        }

        protected int getRecordRendererCount() {
            return recordRendererCount;
        }

        /**
         * Stores the caller's list itself, so later changes to it show through getSkipTimeArray.
         */
        public RecordParams setSkipTimeArray(ArrayList<SkipTimeValue> playSpeedArray) {
            this.skipTimeArray = playSpeedArray;
            return this;
        }

        public ArrayList<SkipTimeValue> getSkipTimeArray() {
            return skipTimeArray;
        }

        public RecordParams setTimeStamper(TimeStamper timeStamper) {
            this.timeStamper = timeStamper;
            return this;
        }

        public TimeStamper getTimeStamper() {
            return timeStamper;
        }

        public long getMaxOutputVideoDuration() {
            return maxOutputVideoDuration;
        }

        public int getOrientation() {
            return orientation;
        }

        public String getVideoDir() {
            return videoDir;
        }


        public String getVideoName() {
            return videoName;
        }


        public RecordParams setVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public String getAudioName() {
            return audioName;
        }

        public RecordParams setAudioName(String audioName) {
            this.audioName = audioName;
            return this;
        }

        public RecordParams setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public RecordParams setVideoSize(int videoWidth, int videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            return this;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoBitrate() {
            return videoBitrate;
        }

        public RecordParams setVideoEncodeOption(int videoEncodeOption) {
            this.videoEncodeOption = videoEncodeOption;
            return this;
        }

        public int getVideoEncodeOption() {
            return videoEncodeOption;
        }

        public int getAudioBitrate() {
            return audioBitrate;
        }

        public RecordParams setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public RecordParams setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public RecordParams setMaxOutputVideoDuration(long maxOutputVideoDuration) {
            this.maxOutputVideoDuration = maxOutputVideoDuration;
            return this;
        }

        public Bitmap getWatermark() {
            return watermark;
        }

        public int getWatermarkWidth() {
            return watermarkWidth;
        }

        public int getWatermarkHeight() {
            return watermarkHeight;
        }

        public int getWatermarkPosition() {
            return watermarkPosition;
        }

        /**
         * Sets bitmap, position, width and height at once, so none of them keep earlier values.
         */
        public RecordParams setWatermark(Bitmap watermark, int watermarkPosition, int width, int height) {
            this.watermark = watermark;
            this.watermarkWidth = width;
            this.watermarkHeight = height;
            this.watermarkPosition = watermarkPosition;
            return this;
        }

        public float getRecordSpeed() {
            return recordSpeed;
        }

        public RecordParams setRecordSpeed(float recordSpeed) {
            this.recordSpeed = recordSpeed;
            return this;
        }

        public float getRecordAudioPitch() {
            return recordAudioPitch;
        }

        /**
         * Unlike most setters here, this one does not chain. startRecord wraps this "record"
         * scene in a new RenderScene with a counter id.
         */
        public void setRecordSceneSize(int width, int height) {
            recordScene = new RenderScene("record");
            recordScene.setSize(width, height);
        }

        public RecordParams setRecordAudioPitch(float recordAudioPitch) {
            this.recordAudioPitch = recordAudioPitch;
            return this;
        }

        public boolean isRecordAudio() {
            return recordAudio;
        }

        public RecordParams setRecordAudio(boolean recordAudio) {
            this.recordAudio = recordAudio;
            return this;
        }

        public RecordParams setRecordMutelyWhenAudioPermissionDenied(boolean recordMutelyWhenAudioPermissionDenied) {
            this.recordMutelyWhenAudioPermissionDenied = recordMutelyWhenAudioPermissionDenied;
            return this;
        }

        public boolean isRecordMutelyWhenAudioPermissionDenied() {
            return recordMutelyWhenAudioPermissionDenied;
        }

        public boolean isRecordAudioTrackOnly() {
            return recordAudioTrackOnly;
        }

        public RecordParams setRecordAudioTrackOnly(boolean recordAudioTrackOnly) {
            this.recordAudioTrackOnly = recordAudioTrackOnly;
            return this;
        }

        public boolean isAutoMirror() {
            return autoMirror;
        }

        public RecordParams setRecordRendererCount(int recordRendererCount) {
            this.recordRendererCount = recordRendererCount;
            return this;
        }

        public boolean isAudioSeparateSave() {
            return audioSeparateSave;
        }

        public RecordParams setAudioSeparateSave(boolean audioSeparateSave) {
            this.audioSeparateSave = audioSeparateSave;
            return this;
        }

        public long getDiscardDelta() {
            return discardDelta;
        }

        public RecordParams setDiscardDelta(long discardDelta) {
            this.discardDelta = discardDelta;
            return this;
        }

        public boolean isForceSoftwareEncode() {
            return forceSoftwareEncode;
        }

        /**
         * A null timeStamper, skip array or scene prints as empty. videoEncodeOption,
         * forceSoftwareEncode and every field declared after them, such as rotation, crop and
         * output size, are not printed.
         */
        @Override
        public String toString() {
            return "RecordParams{" +
                    "mVideoDir='" + videoDir + '\'' +
                    ", mIsAudioSeparateSave=" + audioSeparateSave + '\'' +
                    ", mVideoName='" + videoName + '\'' +
                    ", mAudioName='" + audioName + '\'' +
                    ", mOrientation=" + orientation +
                    ", mMaxOutputVideoDuration=" + maxOutputVideoDuration +
                    ", mWatermarkWidth=" + watermarkWidth +
                    ", mWatermarkHeight=" + watermarkHeight +
                    ", mWatermarkPosition=" + watermarkPosition +
                    ", mWatermark=" + watermark +
                    ", mRecordSpeed=" + recordSpeed +
                    ", mRecordAudioPitch=" + recordAudioPitch +
                    ", mRecordAudio=" + recordAudio +
                    ", mRecordMutelyWhenAudioPermissionDenied=" + recordMutelyWhenAudioPermissionDenied +
                    ", mRecordAudioTrackOnly=" + recordAudioTrackOnly +
                    ", mAutoMirror=" + autoMirror +
                    ", mVideoWidth=" + videoWidth +
                    ", mVideoHeight=" + videoHeight +
                    ", mVideoBitrate=" + videoBitrate +
                    ", mAudioBitrate=" + audioBitrate +
                    ", mRecordRendererCount=" + recordRendererCount +
                    ", mDiscardDelta=" + discardDelta +
                    ", mTimeStamper=" + (timeStamper != null ? timeStamper.toString() : "") +
                    ", mSkipTimeArray=" + (skipTimeArray != null ? skipTimeArray.toString() : "") +
                    ", mRecordScene=" + (recordScene != null ? recordScene.toString() : "") +
                    '}';
        }
    }

    /**
     * Start and end of one span, readable only through the getters.
     */
    public static class SkipTimeValue {
        private float startTime;
        private float endTime;

        public float getEndTime() {
            return endTime;
        }

        public float getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "SkipTimeValue{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    /**
     * Immutable pair of an Interpolator and a speed, both fixed at construction.
     */
    public static class TimeStamper {
        private final Interpolator interpolator;
        private final float speed;

        public TimeStamper(Interpolator interpolator, float speed) {
            this.interpolator = interpolator;
            this.speed = speed;
        }

        public Interpolator getInterpolator() {
            return interpolator;
        }

        public float getSpeed() {
            return speed;
        }

        @Override
        public String toString() {
            return "TimeStamper{" +
                    "interpolator=" + interpolator +
                    ", speed=" + speed +
                    '}';
        }
    }

}
