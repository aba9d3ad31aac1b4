package com.renvozo.library.mtmediakit.ar.model;

import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.media.mtmvcore.MTITrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The model of an AR effect: its type, public config, alpha, visibility, z level and float
 * parameters.
 */
public class MTARBaseEffectModel<I extends MTITrack.MTBaseKeyframeInfo> extends MTBaseEffectModel<I> implements Serializable {
    private MTAREffectType mEffectType;
    private String mPublicConfig;
    private float mAlpha = 1f;
    private float mFilterAlpha = 1f;
    private boolean mVisible = true;
    private int mZLevel;
    private boolean mMultiFaceType;
    private Map<Integer, Float> mFloatParams;
    private String mTouchEventFlag;
    private int mRotateAndScaleMark;

    public MTAREffectType getEffectType() {
        return mEffectType;
    }

    public void setEffectType(MTAREffectType effectType) {
        mEffectType = effectType;
    }

    public String getPublicConfig() {
        return mPublicConfig;
    }

    public void setPublicConfig(String publicConfig) {
        mPublicConfig = publicConfig;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public float getFilterAlpha() {
        return mFilterAlpha;
    }

    public void setFilterAlpha(float filterAlpha) {
        mFilterAlpha = filterAlpha;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public int getZLevel() {
        return mZLevel;
    }

    public void setZLevel(int zLevel) {
        mZLevel = zLevel;
    }

    public boolean isMultiFaceType() {
        return mMultiFaceType;
    }

    public void setIsMultiFaceType(boolean multiFaceType) {
        mMultiFaceType = multiFaceType;
    }

    /**
     * Null until the first value is put.
     */
    public Map<Integer, Float> getFloatPrams() {
        return mFloatParams;
    }

    public void putFloatPrams(int key, float value) {
        if (mFloatParams == null) {
            mFloatParams = new HashMap<>();
        }
        mFloatParams.put(key, value);
    }

    /**
     * The value put under the key, or 0 when there is none.
     */
    public float getFloatParams(int key) {
        Float value = mFloatParams == null ? null : mFloatParams.get(key);
        return value == null ? 0f : value;
    }

    /**
     * Takes the config path, the times and the track id of the track the effect was built on.
     */
    public void changeBaseAttribute(String configPath, long startTime, long duration, int trackId,
                                    MTMediaEffectType mediaEffectType) {
        setConfigPath(configPath);
        setStartTime(startTime);
        setDuration(duration);
        setEffectId(trackId);
    }

    public String getTouchEventFlag() {
        return mTouchEventFlag;
    }

    public void setTouchEventFlag(String touchEventFlag) {
        mTouchEventFlag = touchEventFlag;
    }

    public int getRotateAndScaleMark() {
        return mRotateAndScaleMark;
    }

    public void setRotateAndScaleMark(int mark) {
        mRotateAndScaleMark = mark;
    }

    public void removeAllKeyframes() {
        getKeyFrame().clear();
    }

    /**
     * Keeps the keyframe under its time; a later one at the same time replaces it.
     */
    public void putKeyframe(MTITrack.MTBaseKeyframeInfo keyframe) {
        ((Map<Long, MTITrack.MTBaseKeyframeInfo>) getKeyFrame()).put(keyframe.time, keyframe);
    }

    /**
     * Takes only the track's keyframes at the given times; the base model keeps none.
     */
    public boolean refreshModelsForKeyFramesByTimes(Object clip, MTITrack track, Set<Long> times) {
        return false;
    }
}
