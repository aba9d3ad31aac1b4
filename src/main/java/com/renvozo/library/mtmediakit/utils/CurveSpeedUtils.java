package com.renvozo.library.mtmediakit.utils;

import com.renvozo.media.mtmvcore.MTITrack;

/**
 * Curve speed helpers: a curve is cut into segments whose speed runs linearly from one value to the next.
 */
public class CurveSpeedUtils {

    /** A segment of source time [start, end) whose speed goes from startSpeed to endSpeed. */
    public static MTITrack.SpeedEffectParam createSegment(long start, long end, float startSpeed, float endSpeed) {
        return ArrayUtils.createSpeedEffectParam(start, end, startSpeed, endSpeed, 0);
    }

    /** Playback length of the segments: each lasts the integral of 1 / speed over its source time. */
    public static long getPlayDuration(MTITrack.SpeedEffectParam[] params) {
        double total = 0;
        for (MTITrack.SpeedEffectParam p : params) {
            if (p == null || p.end <= p.start || p.startSpeed <= 0 || p.endSpeed <= 0) {
                continue;
            }
            long length = p.end - p.start;
            if (p.startSpeed == p.endSpeed) {
                total += length / p.startSpeed;
            } else {
                total += length * Math.log(p.endSpeed / (double) p.startSpeed) / (p.endSpeed - p.startSpeed);
            }
        }
        return Math.round(total);
    }
}
