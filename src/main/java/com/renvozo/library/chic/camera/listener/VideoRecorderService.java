/*
 * Bridges app code to the camera hub's recorder. startRecord turns a RecordParams into the hub's
 * own record parameters (save directory, name, crop-derived video size, bitrate, watermark, pitch,
 * rotation) and hands them to the hub's request config; stopRecord and isRecording use the same
 * request config. Recorder and audio callbacks arriving through the overrides are forwarded to the
 * optional RecordListener and AudioRecordListener. When recording starts, the video size is cached
 * and a bitrate estimate is computed and passed along with the start event. If the camera has no
 * operator, hub or request config, starting and stopping do nothing and isRecording reports false.
 */
package com.renvozo.library.chic.camera.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.library.chic.camera.CameraSession;
import com.renvozo.library.chic.camera.data.VideoRecordConfig;
import com.renvozo.library.chic.camera.engine.VideoSizeHelper;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.component.videorecorder.AudioRecorder;
import com.renvozo.library.media.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.media.camera.component.videorecorder.RecordInfo;
import com.renvozo.library.media.camera.hub.CameraHubApi;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;

/**
 * 视频录制业务逻辑。
 */

public class VideoRecorderService extends BaseVideoRecorder.RecordCallbackAdapter implements
        AudioRecorder.AudioRecordCallback {

    /**
     * Both listeners may be null; every forwarding callback checks before calling.
     */
    private RecordListener recordListener;
    private AudioRecordListener audioListener;
    /**
     * Last value from setBitrate, computed in onRecordStart and reported with the start event. It
     * is separate from the bitrate written into the hub parameters in startRecord.
     */
    private long bitrate;

    private boolean muteAudio = false;

    private final CameraSession camera;
    private final Context context;
    /**
     * Null until the first onRecordStart, then holds the size reported by the recorder.
     */
    private Size videoSize;

    /**
     * Must be non-null before startRecord, which writes the file name into it and reads its save
     * directory.
     */
    private VideoRecordConfig config;

    public VideoRecorderService(RecordListener recordListener, AudioRecordListener audioListener,
            CameraSession camera, Context context, VideoRecordConfig config) {
        this.recordListener = recordListener;
        this.audioListener = audioListener;
        this.camera = camera;
        this.context = context;
        this.config = config;
    }

    /**
     * 返回视频编码率的调整系数。
     * 仅用在 applyAbTestBitrate() 中。
     *
     * @return 视频编码率的调整系数
     */
    private float getBitrateRate() {
        return 9.5f;
    }

    private CameraHubApi getHub() {
        // Null when the camera has no operator or the operator has no hub; callers must check.
        if (camera.getOperator() != null && camera.getOperator().getCameraHub() != null) {
            return camera.getOperator().getCameraHub();
        }
        return null;
    }

    /**
     * A non-zero orientation argument is used as the raw value. With 0 and a 1280 by 720 size,
     * 1280 × 6.5 × 720 = 5990400 is cast to int and integer-divided by 1024, giving 5850. A
     * non-zero 4096000 gives 4000.
     */
    private void setBitrate(int orientation, int videoWidth, int videoHeight) {
        // 为 0 时按 6.5 * 宽 * 高 估算
        bitrate = (orientation == 0 ? (int) (videoWidth * 6.5 * videoHeight) : orientation) / 1024;
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("VideoRecorderService", "setBitrate bitrate = " + bitrate);
        }
    }

    private void applyAbTestBitrate(com.renvozo.library.media.camera.hub.params.RecordParams recordParams,
            RecordParams params, int videoWidth, int videoHeight) {
        int[] videoSize = VideoSizeHelper.calculateCropSize(params.cropRect, videoWidth, videoHeight);
        float rate = getBitrateRate();
        // Crop pixel count times the rate, truncated to int; a 720 by 1280 crop gives 921600 × 9.5
        // = 8755200.
        int videoBitrate = (int) (videoSize[0] * videoSize[1] * rate);
        recordParams.setVideoBitrate(videoBitrate);
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("VideoRecorderService",
                    "setVideoBitrateByABTest = " + videoBitrate + " rate=" + rate + " videoWidth = " + videoSize[0]
                            + " videoHeight = " + videoSize[1]);
        }
    }

    @Override
    public void onRecordProgress(long progress) {
        if (recordListener != null) {
            recordListener.onRecordProgress(progress);
        }
    }

    @Override
    public void onAudioRecordStart() {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "onAudioRecordStart");
        }
        if (audioListener != null) {
            audioListener.onAudioRecordStart();
        }
    }

    @Override
    public void onRecordStart(RecordInfo info) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "onRecordStart");
        }
        // Cached for getVideoSize before the null check below, so it may become null here.
        videoSize = info.getSize();
        Size size = info.getSize();
        // A missing size leaves width and height at 0, so with orientation 0 the computed bitrate
        // is 0.
        int width = 0;
        int height = 0;
        if (size != null) {
            width = size.width;
            height = size.height;
        }
        // Must run before the listener call so the reported bitrate belongs to this recording.
        setBitrate(info.getOrientation(), width, height);
        if (recordListener != null) {
            recordListener.onRecordStart(info, bitrate);
        }
    }

    @Override
    public void onRecordStop(RecordInfo info) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "onRecordFinish");
        }

        if (recordListener != null) {
            // The directory is passed as filePath, the name as uri, and the audio-enabled flag as
            // isHighQuality.
            recordListener
                    .onRecordFinish(info.getDir(), info.getName(), info.isAudioEnabled());
        }
    }

    @Override
    public void onAudioRecordStop() {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "onAudioRecordStop");
        }
        if (audioListener != null) {
            audioListener.onAudioRecordStop();
        }
    }

    @Override
    public void onAudioRecordError() {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "onAudioRecordError");
        }
        if (audioListener != null) {
            audioListener.onAudioRecordError();
        }
    }

    @Override
    public void onAudioData(byte[] data, int offset, int length) {
        if (audioListener != null) {
            audioListener.onAudioData(data, offset, length);
        }
    }

    @Override
    public void onRecordError(String errMsg) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "onRecordError: " + errMsg);
        }
        if (recordListener != null) {
            recordListener.onRecordError(errMsg);
        }
    }

    public void setConfig(VideoRecordConfig config) {
        this.config = config;
        // Reads config.mSaveDir for the log, so a null config throws here.
        Debug.d("VideoRecorderService", "setVideoSavePath : " + config.mSaveDir);
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public boolean isRecording() {
        CameraHubApi hub = getHub();
        if (hub == null || hub.getRequestConfig() == null) {
            return false;
        }
        return hub.getRequestConfig().isRecording();
    }

    public void startRecord(RecordParams params) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "startRecord");
        }
        // Stored on the config before the hub check, so the name is updated even when recording
        // cannot start.
        config.mVideoFileName = params.fileName;

        com.renvozo.library.media.camera.hub.params.RecordParams recordParams =
                com.renvozo.library.media.camera.hub.params.RecordParams.create(context);
        recordParams.setVideoDir(config.mSaveDir);
        recordParams.setVideoName(params.fileName);
        // Audio is always requested; muteAudio only decides the audio-track-only option.
        recordParams.setRecordAudio(true);
        recordParams.setRecordAudioTrackOnly(muteAudio);
        // The caller's bitrate field sets the maximum output duration, scale sets the audio pitch
        // and rotation sets the video orientation.
        recordParams.setMaxOutputDuration(params.bitrate);
        recordParams.setRecordAudioPitch(params.scale);
        recordParams.setVideoOrientation(params.rotation);

        // The watermark is added only when BitmapUtils accepts the bitmap, and it uses the
        // bitmap's own width and height.
        if (BitmapUtils.isAvailable(params.overlayBitmap)) {
            recordParams
                    .setWatermark(params.overlayBitmap, params.overlayPosition,
                            params.overlayBitmap.getWidth(),
                            params.overlayBitmap.getHeight());
        }

        Size saveSize = params.saveSize;
        Size scaleSize = params.scaleSize;
        Size targetSize = params.targetSize;

        // targetSize must be non-null; the crop rectangle is applied to it to get the encoded
        // width and height.
        int[] videoSize = VideoSizeHelper.calculateCropSize(params.cropRect, targetSize.width, targetSize.height);
        recordParams.setVideoSize(videoSize[0], videoSize[1]);

        // The bitrate comes from the target size, which goes through calculateCropSize inside.
        applyAbTestBitrate(recordParams, params, targetSize.width, targetSize.height);
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("VideoRecorderService", "startRecord clip size videoSize=" + videoSize[0] + "*" + videoSize[1]);
            // scaleSize is read only in this logging branch, so it must be non-null whenever the
            // flag is on.
            Debug.s("VideoRecorderService", "startRecord targetVideoSize illegal targetSize=" + targetSize.width
                    + "*" + targetSize.height + " scaleSize=" + scaleSize.width + "*" + scaleSize.height);
        }

        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("VideoRecorderService",
                    "startRecord : " + config.mSaveDir + " -video:- " + params.fileName);
            Debug.n("VideoRecorderService", "startRecord params=" + recordParams);
        }
        CameraHubApi hub = getHub();
        // Without a hub or request config the method returns after building the parameters,
        // without starting anything.
        if (hub == null || hub.getRequestConfig() == null) {
            return;
        }
        hub.getRequestConfig().startRecord(recordParams);
    }

    public void stopRecord() {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoRecorderService", "stopRecord");
        }
        CameraHubApi hub = getHub();
        if (hub == null || hub.getRequestConfig() == null) {
            return;
        }
        hub.getRequestConfig().stopRecord();
    }
    public static class RecordParams {

        /**
         * Defaults to 1.0 and is sent as the audio pitch.
         */
        public float scale = 1.0f;

        public String fileName;
        public int rotation;
        public Bitmap overlayBitmap;
        public int overlayPosition;
        /**
         * Sent as the maximum output duration, not as an encoder bitrate.
         */
        public long bitrate;

        public Size saveSize;
        public Size scaleSize;
        public Size targetSize;
        /**
         * Crop region passed to VideoSizeHelper together with targetSize, for both the video size
         * and the bitrate.
         */
        public RectF cropRect;

        public RecordParams() {
        }
    }
}
