/*
 * Writes encoded samples into one MediaMuxer track, as the EncodedFrameQueue subclass whose
 * writeSample hook targets the track index set here; a failed write is logged and that packet is
 * dropped rather than stopping the queue.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaMuxer;

import com.renvozo.library.media.camera.util.CameraLog;

import java.nio.ByteBuffer;

/**
 * 封装 {@link MediaMuxer} 的合成队列
 *
 */
@TargetApi(value = 18)
public class MuxerFrameQueue extends EncodedFrameQueue<MediaMuxer> {
    /**
     * Stays 0 until setTrackIndex is called, so it should be set to the index returned by
     * MediaMuxer.addTrack before samples are written.
     */
    private int trackIndex;

    public MuxerFrameQueue(int capacity) {
        super(capacity);
    }

    /**
     * 设置轨道索引
     *
     * @param trackIndex 轨道索引
     */
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    protected void writeSample(MediaMuxer mediaMuxer, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Exceptions are swallowed here, so a failed write loses only this packet and later
        // samples still go to the muxer.
        try {
            mediaMuxer.writeSampleData(trackIndex, buffer, bufferInfo);
        } catch (Exception e) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MediaMuxerEncodedFrameQueue", "discard some encoded packet");
            }
            e.printStackTrace();
        }
    }
}
