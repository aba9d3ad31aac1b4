/*
 * Keeps the state of a filter effect: its effect type, three optional parameter maps (custom
 * values by string key, HSL and tone values by int key) and keyframes rebuilt from an
 * MTARFilterTrack. Each map is null until a single-entry setter lazily creates it or a bulk setter
 * installs one, and the matching clear method empties it and drops it. The two refresh methods
 * read a track, copy its keyframe flag and replace every stored keyframe, shifting each keyframe's
 * time by the clip's start before clip-time conversion.
 */
package com.renvozo.library.mtmediakit.ar.model;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.constants.MTARFilterEffectType;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.mvar.MTARFilterTrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
public class MTARFilterModel extends MTARBaseEffectModel<MTARFilterTrack.MTARFilterTrackKeyframeInfo> implements Serializable {
    private static final long serialVersionUID = -3188352859966224126L;
    private MTARFilterEffectType mFilterEffectType;
    private Map<String, Object> mCustomParams;
    private Map<Integer, MTARFilterTrack.MTARHSL> mHSLValues;
    private Map<Integer, Float> mToneValues;

    /**
     * Creates the map on first use, so getCustomParams returns null until a value is put; a
     * repeated key overwrites the earlier value.
     */
    public void setCustomParams(String key, Object value) {
        if (mCustomParams == null) {
            mCustomParams = new HashMap<>();
        }
        mCustomParams.put(key, value);
    }

    public void setHSLValues(int key, MTARFilterTrack.MTARHSL value) {
        if (mHSLValues == null) {
            mHSLValues = new HashMap<>(0);
        }
        mHSLValues.put(key, value);
    }

    public void setToneValues(int key, float value) {
        if (mToneValues == null) {
            mToneValues = new HashMap<>(0);
        }
        mToneValues.put(key, value);
    }

    /**
     * Keeps the caller's map itself, so a later clearCustomParams empties that caller-owned map
     * too before dropping it.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        mCustomParams = customParams;
    }

    public void setHSLValues(Map<Integer, MTARFilterTrack.MTARHSL> HSLValues) {
        mHSLValues = HSLValues;
    }

    public void setToneValues(Map<Integer, Float> toneValues) {
        mToneValues = toneValues;
    }

    /**
     * 清除自定义参数
     */
    public void clearCustomParams() {
        // Empties first and then nulls, so anyone still holding the map from getCustomParams sees
        // it emptied.
        if (mCustomParams != null) {
            mCustomParams.clear();
        }
        mCustomParams = null;
    }

    /**
     * 清除HSL对数值
     */
    public void clearHSLValues() {
        if (mHSLValues != null) {
            mHSLValues.clear();
        }
        mHSLValues = null;
    }

    /**
     * 清除Tone对数值
     */
    public void clearToneValues() {
        if (mToneValues != null) {
            mToneValues.clear();
        }
        mToneValues = null;
    }

    /**
     * 设置滤镜效果类型
     */
    public void setFilterEffectType(MTARFilterEffectType filterEffectType) {
        mFilterEffectType = filterEffectType;
    }

    /**
     * 得到自定义参数
     */
    public Map<String, Object> getCustomParams() {
        return mCustomParams;
    }

    /**
     * 得到HSL数值
     */
    public Map<Integer, MTARFilterTrack.MTARHSL> getHSLValues() {
        return mHSLValues;
    }

    /**
     * 得到Tone数值
     */
    public Map<Integer, Float> getToneValues() {
        return mToneValues;
    }

    /**
     * 得到滤镜类型
     */
    public MTARFilterEffectType getFilterEffectType() {
        return mFilterEffectType;
    }

    @Override
    public boolean refreshModelsForKeyFrames(Object clip, MTITrack arKeyframeTrackInfo) {
        // The track must be an MTARFilterTrack and the clip an MTSingleMediaClip, or the casts
        // throw ClassCastException.
        MTARFilterTrack mtarKeyframeTrackInfo = (MTARFilterTrack) arKeyframeTrackInfo;
        if (!ArrayUtils.isValidTrack(mtarKeyframeTrackInfo)) {
            return false;
        }

        setEnableKeyframe(mtarKeyframeTrackInfo.getEnableKeyframe());
        MTARFilterTrack.MTARFilterTrackKeyframeInfo[] moments = mtarKeyframeTrackInfo.getKeyframes();

        // Old keyframes are dropped before the refill, so the model ends with exactly the track's
        // keyframes; an invalid track returns false earlier and leaves them untouched.
        removeAllKeyframes();
        for (MTARFilterTrack.MTARFilterTrackKeyframeInfo moment : moments) {
            // Rewrites the track's own keyframe object: a keyframe at 500 in a clip starting at
            // 2000 is passed as 2500, with start 2000 and the file duration, and the converted
            // value replaces its time.
            moment.time = ArrayUtils.convertToClipTime(moment.time + ((MTSingleMediaClip) clip).getStartTime(), ((MTSingleMediaClip) clip).getStartTime(), ((MTSingleMediaClip) clip).getFileDuration());
            putKeyframe(moment);
        }
        return true;
    }

    @Override
    public boolean refreshModelsForKeyFramesByTimes(Object clip, MTITrack arKeyframeTrackInfo, Set<Long> times) {
        if (!ArrayUtils.isValidTrack(arKeyframeTrackInfo)) {
            return false;
        }

        setEnableKeyframe(arKeyframeTrackInfo.getEnableKeyframe());

        removeAllKeyframes();
        // A null or empty set still clears every keyframe and returns true, leaving the model with
        // none.
        if (null != times && !times.isEmpty()) {
            MTITrack.MTBaseKeyframeInfo moment;
            for (Long time : times) {
                moment = ((MTARFilterTrack) arKeyframeTrackInfo).getKeyframeByTime(time);
                moment.time = ArrayUtils.convertToClipTime(moment.time + ((MTSingleMediaClip) clip).getStartTime(), ((MTSingleMediaClip) clip).getStartTime(), ((MTSingleMediaClip) clip).getFileDuration());
                putKeyframe(moment);
            }
        }
        return true;
    }
}
