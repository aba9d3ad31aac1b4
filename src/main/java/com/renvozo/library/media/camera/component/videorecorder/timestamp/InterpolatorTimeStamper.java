package com.renvozo.library.media.camera.component.videorecorder.timestamp;

import android.view.animation.Interpolator;

/**
 * Remaps timestamps inside the first duration through an Interpolator curve, which speeds up or
 * slows down that part of the clip, and returns later timestamps unchanged.
 */
public class InterpolatorTimeStamper extends TimeStamper {

    private float duration;
    private Interpolator interpolator;

    /**
     * @param duration 单位 秒
     * @param interpolator 时间戳插值曲线
     */
    public InterpolatorTimeStamper(long duration, Interpolator interpolator) {
        // Converts seconds to microseconds, so 3 becomes 3,000,000.
        this.duration = duration * 1000000L;
        this.interpolator = interpolator;
    }

    @Override
    public long transform(long time) {
        // With a 2 s duration (2,000,000) and time 1,000,000, the fraction is 0.5; an interpolator
        // returning 0.25 gives 500,000.
        if (interpolator != null && time <= duration) {
            time = (long) (interpolator.getInterpolation((float) time / (float) duration) * duration);
        }
        return time;
    }
}
