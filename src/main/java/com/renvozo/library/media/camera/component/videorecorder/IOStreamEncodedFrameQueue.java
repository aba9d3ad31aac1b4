/*
 * Writes encoded frames to a file channel as an ADTS stream. Each frame with a non-zero size and a
 * presentation time later than the last written one gets a 7-byte ADTS header and then its
 * payload; other frames are skipped.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.renvozo.library.media.camera.component.videorecorder.util.audio.AdtsHeaderWriter;
import com.renvozo.library.media.camera.util.CameraLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@TargetApi(18)
public class IOStreamEncodedFrameQueue extends EncodedFrameQueue<FileChannel> {
    private final byte[] adtsHeader = new byte[7];
    /**
     * Wraps adtsHeader, so bytes the header writer puts in the array are what this buffer writes.
     */
    private final ByteBuffer headerBuffer = ByteBuffer.wrap(adtsHeader);
    private long lastPresentationTimeUs;

    public IOStreamEncodedFrameQueue(int queueSize) {
        super(queueSize);
    }

    @Override
    protected void writeEncodedFrame(FileChannel channel, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        writeFrame(channel, buffer, bufferInfo);
    }

    private void writeFrame(FileChannel channel, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        int length = bufferInfo.size;
        // lastPresentationTimeUs starts at 0, so a frame stamped 0, or any repeated or earlier
        // time, is not written.
        if (length != 0 && lastPresentationTimeUs < bufferInfo.presentationTimeUs) {
            //添加 ADTS 头部
            final int HEADER_SIZE = 7;
            // The header's length field counts the header too: a 200-byte frame is written as a
            // 207-byte unit.
            length += HEADER_SIZE;

            // The previous write used up the buffer, so position and limit are reset to cover all
            // 7 bytes again.
            headerBuffer.rewind();
            headerBuffer.position(0);
            headerBuffer.limit(adtsHeader.length);
            AdtsHeaderWriter.writeAdtsHeader(adtsHeader, length, 2, 4, 1);

            try {
                channel.write(headerBuffer);

                buffer.position(bufferInfo.offset);
                buffer.limit(bufferInfo.offset + bufferInfo.size);
                channel.write(buffer);
                buffer.clear();
                // Advanced only after both writes succeed; after an IOException the next frame is
                // still compared with the older time.
                lastPresentationTimeUs = bufferInfo.presentationTimeUs;
            } catch (IOException e) {
                CameraLog.error("IOStreamEncodedFrameQueue", e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }
}
