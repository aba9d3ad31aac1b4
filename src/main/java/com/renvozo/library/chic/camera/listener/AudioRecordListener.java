/*
 * Receives audio capture start, stop and error events plus raw audio byte chunks.
 */
package com.renvozo.library.chic.camera.listener;

/**
 * 音频找那些相关回调。
 */

public interface AudioRecordListener {

    void onAudioRecordStart();

    void onAudioRecordStop();

    void onAudioRecordError();

    void onAudioData(byte[] data, int offset, int length);

}
