/*
 * Abstract set of recording settings that callers fill in through setters before recording. create
 * always returns a new RecordParamsImpl for the given Context. VideoSpeed carries a speed factor;
 * its DEFAULT, 1.0, leaves the video at normal speed.
 */
package com.renvozo.library.media.camera.hub.params;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 录像参数
 */
public abstract class RecordParams extends RecordParamsBase {
    /**
     * 视频信息加速描述
     */
    public static class VideoSpeed {

        /**
         * 默认视频加速描述，不对视频进行加速
         */
        public static VideoSpeed DEFAULT = new VideoSpeed(1.0f, 1.0f);
        public final float speed;

        public VideoSpeed(float speed, float playbackSpeed) {
            this.speed = speed;
        }

        /**
         * @return 获得变速倍数
         */
        public float getSpeed() {
            return speed;
        }
    }

    /**
     * Each call creates a separate instance, so settings never carry over between instances.
     */
    public static RecordParams create(Context context) {
        return new RecordParamsImpl(context);
    }

    /**
     * In RecordParamsImpl, this setter and setVideoBitrate return without effect when the remote
     * record config marks video params as fixed.
     */
    public abstract void setVideoSize(int width, int height);

    public abstract void setVideoBitrate(int bitrate);

    public abstract void setRecordAudioTrackOnly(boolean only);

    public abstract void setMaxOutputDuration(long milliSeconds);

    public abstract void setRecordAudio(boolean recordAudio);

    /**
     * 设置录音的pitch
     */
    public abstract void setRecordAudioPitch(float pitch);

    public abstract void setVideoOrientation(int videoOrientation);

    public abstract void setVideoDir(String dir);

    public abstract void setVideoName(String name);

    /**
     * 设置水印参数
     */
    public abstract void setWatermark(Bitmap watermark, int position, int width, int height);
}
