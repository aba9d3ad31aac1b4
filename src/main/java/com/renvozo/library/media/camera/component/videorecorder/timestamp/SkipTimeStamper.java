package com.renvozo.library.media.camera.component.videorecorder.timestamp;

import com.renvozo.library.media.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.media.camera.util.CameraLog;

import java.util.ArrayList;

/**
 * 时间戳转换器
 */
public class SkipTimeStamper extends TimeStamper {

    private ArrayList<BaseVideoRecorder.SkipTimeValue> skipRanges;

    private BaseVideoRecorder.SkipTimeValue currentSkip;
    private long totalSkipTime;
    /**
     * Only ever increases, so a range that has been passed is never checked again.
     */
    private int skipIndex = 0;

    public SkipTimeStamper(ArrayList<BaseVideoRecorder.SkipTimeValue> skipRanges) {
        this.skipRanges = skipRanges;
    }

    @Override
    public boolean accept(long time) {
        float seconds = time / 1000000.0f;
        // With ranges [1,2] and [4,5], a frame at 4.5 s passes range 0 (total 1,000,000) and is
        // rejected by range 1. A frame at 6 s passes both ranges (total 2,000,000), is accepted,
        // and transforms from 6,000,000 to 4,000,000.
        for (; skipIndex < skipRanges.size(); ) {
            currentSkip = skipRanges.get(skipIndex);
            // 如果此帧落在一段要删除的范围内
            if (seconds >= currentSkip.getStartTime()
                    && seconds <= currentSkip.getEndTime()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("SkipTimeStamper", "skip current time:" + seconds);
                }
                return false;
            } else if (seconds > currentSkip.getEndTime()) {
                // 如果帧的时间大于skip endTime，则应该查看后面的skip
                skipIndex++;
                // Range bounds are in seconds, so the length is scaled to microseconds to match
                // the incoming timestamps.
                totalSkipTime += (currentSkip.getEndTime() - currentSkip.getStartTime()) * 1000000.0f;
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("SkipTimeStamper", "Total Skip Time:" + totalSkipTime);
                }
            } else if (seconds < currentSkip.getStartTime()) {
                // 帧在当前skip之前，保留此帧
                break;
            }
        }
        return true;
    }

    @Override
    public long transform(long time) {
        // Subtracts the skip total as it stood after the latest accept call.
        return time - totalSkipTime;
    }
}
