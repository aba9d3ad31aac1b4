/*
 * Keeps recording settings in public mutable fields with defaults; the RecordParams setters write
 * them and getters read them back for the recorder. The video size and bitrate setters query
 * ConfigManager's record config on each call and keep their old values when video params are
 * fixed. Many fields, such as tempo, output path, frame rate, audio format, crop and mirror, have
 * getters but no setters here. They keep their initial values unless assigned directly.
 */
package com.renvozo.library.media.camera.hub.params;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.library.media.camera.config.remote.store.ConfigManager;

public class RecordParamsImpl extends RecordParams {
    public Context mContext;
    /**
     * Starts as the shared VideoSpeed.DEFAULT instance and has no setter here.
     */
    public VideoSpeed mVideoSpeed = VideoSpeed.DEFAULT;
    public float mRecordAudioPitch = 1.0f;
    /**
     * 最大输出时长, 单位：毫秒
     */
    public long mMaxOutputVideoDuration = 10 * 60 * 1000;//10min
    /**
     * Defaults to -1 with no setter, so getRecordRendererCount returns -1 unless the field is
     * assigned directly.
     */
    public int mRecordRendererCount = -1;
    /**
     * Starts at 0 with no setter; getDiscardDelta returns it unchanged.
     */
    public long discardDelta = 0L;
    /**
     * 水印参数
     */
    public Bitmap mWatermark;
    public int mWatermarkWidth = 0;
    public int mWatermarkHeight = 0;
    /**
     * Until setWatermark runs, the position is 3 and the watermark width and height are 0.
     */
    public int mWatermarkPosition = 3;
    /**
     * 录制是否有声音
     */
    public boolean mRecordAudio = true;

    /**
     * Stays -1 until setVideoOrientation supplies a value.
     */
    public int videoOrientation = -1;
    /**
     * 视频的保存路径
     */
    public String mVideoDir;
    /**
     * 视频文件名称
     */
    public String mVideoName;
    /**
     * 音频文件名称
     */
    public String mAudioName;

    public boolean mIsRecordAudioTrackOnly;

    /**
     * 录像机-宽
     */
    public int mVideoWidth;
    /**
     * 录像机-高
     */
    public int mVideoHeight;
    /**
     * 视频原始尺寸-宽
     */
    public int mTextureWidth;
    /**
     * 视频原始尺寸-高
     */
    public int mTextureHeight;
    /**
     * 视频比特率
     */
    public int mVideoBitrate;
    /**
     * 当存储空间不足时是否自动停止录制
     */
    public boolean mAutoStopWhenStorageFull = false;

    /**
     * Tempo defaults to 1.0 and has no setter.
     */
    public float mTempo = 1.0f;
    public String mOutputPath;
    public boolean mAsyncEncode;
    public int mAudioBitrate;
    public int mOutputWidth;
    public int mOutputHeight;
    public int mFrameRate;
    public int mAudioChannelCount;
    public int mAudioSampleRate;
    public boolean mMirror;
    public int mCropLeft;
    public int mCropTop;
    public int mCropRight;
    public int mCropBottom;

    public RecordParamsImpl(Context context) {
        this.mContext = context;
    }

    /**
     * 获取用户设置的水印图片
     */
    public Bitmap getWatermark() {
        return mWatermark;
    }

    /**
     * 获取用户设置的水印尺寸
     */
    public int getWatermarkHeight() {
        return mWatermarkHeight;
    }

    /**
     * 获取水印位置
     */
    public int getWatermarkPosition() {
        return mWatermarkPosition;
    }

    /**
     * 获取用户设置的水印尺寸
     */
    public int getWatermarkWidth() {
        return mWatermarkWidth;
    }

    /**
     * 获取存储空间不足自动停止录制的配置
     *
     * @return 是否自动停止
     */
    public boolean isAutoStopWhenStorageFull() {
        return mAutoStopWhenStorageFull;
    }

    /**
     * 获取用户设置的录制是否带声音
     *
     * @return true 录制声音
     */
    public boolean isRecordAudio() {
        return mRecordAudio;
    }

    /**
     * 是否拆音
     */
    public boolean isRecordAudioTrackOnly() {
        return mIsRecordAudioTrackOnly;
    }

    @Override
    public void setMaxOutputDuration(long milliSeconds) {
        mMaxOutputVideoDuration = milliSeconds;
    }

    @Override
    public void setRecordAudio(boolean recordAudio) {
        mRecordAudio = recordAudio;
    }

    @Override
    public void setRecordAudioPitch(float pitch) {
        mRecordAudioPitch = pitch;
    }

    @Override
    public void setRecordAudioTrackOnly(boolean only) {
        mIsRecordAudioTrackOnly = only;
    }

    @Override
    public void setVideoBitrate(int bitrate) {
        // The config is read on every call, so a change to isVideoParamsFixed affects later calls.
        // A dropped bitrate is not signalled to the caller.
        if (ConfigManager.getInstance().getRecordConfig().isVideoParamsFixed()) {
            return;
        }
        mVideoBitrate = bitrate;
    }

    @Override
    public void setVideoDir(String dir) {
        this.mVideoDir = dir;
    }

    @Override
    public void setVideoName(String name) {
        this.mVideoName = name;
    }

    @Override
    public void setVideoOrientation(int videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Width and height change together or not at all. With fixed params, setVideoSize(1280,
        // 720) leaves both at their earlier values, 0 if never set.
        if (ConfigManager.getInstance().getRecordConfig().isVideoParamsFixed()) {
            return;
        }
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void setWatermark(Bitmap watermark, int position, int width, int height) {
        // All four watermark fields are replaced at once, so passing a null bitmap clears the
        // previous watermark while still storing the new width, height and position.
        mWatermark = watermark;
        mWatermarkWidth = width;
        mWatermarkHeight = height;
        mWatermarkPosition = position;
    }

    public String getAudioName() {
        return mAudioName;
    }

    public Context getContext() {
        return mContext;
    }

    public long getDiscardDelta() {
        return discardDelta;
    }

    public long getMaxOutputDuration() {
        return mMaxOutputVideoDuration;
    }

    public float getRecordAudioPitch() {
        return mRecordAudioPitch;
    }

    public int getRecordRendererCount() {
        return mRecordRendererCount;
    }

    public int getTextureHeight() {
        return mTextureHeight;
    }

    public int getTextureWidth() {
        return mTextureWidth;
    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public String getVideoDir() {
        return mVideoDir;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    public VideoSpeed getVideoSpeed() {
        return mVideoSpeed;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public float getTempo() {
        return mTempo;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public boolean isAsyncEncode() {
        return mAsyncEncode;
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getAudioChannelCount() {
        return mAudioChannelCount;
    }

    public int getAudioSampleRate() {
        return mAudioSampleRate;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public int getCropLeft() {
        return mCropLeft;
    }

    public int getCropTop() {
        return mCropTop;
    }

    public int getCropRight() {
        return mCropRight;
    }

    public int getCropBottom() {
        return mCropBottom;
    }

    @Override
    public String toString() {
        // The Context and Bitmap appear through their own toString. Tempo, output path, audio
        // format, frame rate, crop and mirror fields are not included.
        return "MTCameraRecordParamsImpl{" +
                "mContext=" + mContext +
                ", mVideoSpeed=" + mVideoSpeed +
                ", mRecordAudioPitch=" + mRecordAudioPitch +
                ", mMaxOutputVideoDuration=" + mMaxOutputVideoDuration +
                ", mRecordRendererCount=" + mRecordRendererCount +
                ", discardDelta=" + discardDelta +
                ", mWatermark=" + mWatermark +
                ", mWatermarkWidth=" + mWatermarkWidth +
                ", mWatermarkHeight=" + mWatermarkHeight +
                ", mWatermarkPosition=" + mWatermarkPosition +
                ", mRecordAudio=" + mRecordAudio +
                ", videoOrientation=" + videoOrientation +
                ", mVideoDir='" + mVideoDir + '\'' +
                ", mVideoName='" + mVideoName + '\'' +
                ", mAudioName='" + mAudioName + '\'' +
                ", mIsRecordAudioTrackOnly=" + mIsRecordAudioTrackOnly +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                ", mTextureWidth=" + mTextureWidth +
                ", mTextureHeight=" + mTextureHeight +
                ", mVideoBitrate=" + mVideoBitrate +
                ", mAutoStopWhenStorageFull=" + mAutoStopWhenStorageFull +
                '}';
    }
}
