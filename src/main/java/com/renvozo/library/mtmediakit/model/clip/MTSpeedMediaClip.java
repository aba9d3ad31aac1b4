/*
 * Holds a clip's playback speed in one of three modes: none until a setter runs, one fixed rate,
 * or a curve given as two parallel lists of times and speeds. Each setSpeed overload switches the
 * mode but leaves the other mode's values in place, so readers should check getSpeedMode before
 * trusting either set.
 */
package com.renvozo.library.mtmediakit.model.clip;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;

import java.util.ArrayList;
import java.util.List;

/**
 * A clip that can play at another speed: one standard rate, or a curve of rates over its length
 * (times are fractions of the trimmed length).
 */
public abstract class MTSpeedMediaClip extends MTSingleMediaClip {

    public enum SpeedMode {
        MT_MEDIA_CLIP_SPEED_MODE_NONE,
        MT_MEDIA_CLIP_SPEED_MODE_STANDARD,
        MT_MEDIA_CLIP_SPEED_MODE_CURVE
    }

    private SpeedMode speedMode = SpeedMode.MT_MEDIA_CLIP_SPEED_MODE_NONE;
    private float standardSpeedValue = 1f;
    private List<Float> curveSpeedTimes = new ArrayList<>();
    private List<Float> curveSpeedValues = new ArrayList<>();

    protected MTSpeedMediaClip(MTMediaClipType type) {
        super(type);
    }

    public SpeedMode getSpeedMode() {
        return speedMode;
    }

    public float getStandardSpeedValue() {
        return standardSpeedValue;
    }

    public List<Float> getCurveSpeedTimes() {
        return curveSpeedTimes;
    }

    public List<Float> getCurveSpeedValues() {
        return curveSpeedValues;
    }

    public void setSpeed(float speed) {
        speedMode = SpeedMode.MT_MEDIA_CLIP_SPEED_MODE_STANDARD;
        standardSpeedValue = speed;
    }

    public void setSpeed(List<Float> times, List<Float> speeds) {
        speedMode = SpeedMode.MT_MEDIA_CLIP_SPEED_MODE_CURVE;
        // The caller's lists are kept by reference, so later changes the caller makes to them
        // change this clip's curve too.
        curveSpeedTimes = times;
        curveSpeedValues = speeds;
    }
}
