package com.renvozo.library.media.camera.component.videorecorder;

/**
 * Callback for log output; each call carries one line of text.
 */
public interface LogListener {
    /**
     * 日志输出回调
     *
     * @param line 日志
     */
    void onMessage(String line);
}
