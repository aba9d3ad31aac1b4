/*
 * Receives video recording lifecycle events: start with its computed bitrate, progress time, error
 * message and the finished file's location.
 */
package com.renvozo.library.chic.camera.listener;

import com.renvozo.library.media.camera.component.videorecorder.RecordInfo;

/**
 * 视频相关回调
 */

public interface RecordListener {

    void onRecordFinish(String filePath, String uri, boolean isHighQuality);

    void onRecordProgress(long time);

    void onRecordError(String message);

    void onRecordStart(RecordInfo info, long videoBitrate);

}
