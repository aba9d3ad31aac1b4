package com.renvozo.library.media.camera.component.videorecorder.timestamp;

/**
 * 时间戳转换器
 */
public abstract class TimeStamper {

    /**
     * 转换时间戳
     *
     * @param time 原始时间戳
     * @return 转换后的时间戳
     */
    public abstract long transform(long time);

    /**
     * 是否接受该帧
     *
     * @param time 原始时间戳
     */
    public boolean accept(long time) {
        // By default every frame is kept; subclasses override this to drop frames.
        return true;
    }
}
