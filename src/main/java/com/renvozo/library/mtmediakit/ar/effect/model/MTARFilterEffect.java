/*
 * Filter effect over an MTARFilterTrack. The static factories build an MTARFilterModel through
 * createModelForType, wrap it with the given track and return null when the track is invalid after
 * key-frame setup. Tone, HSL and custom-parameter setters write the track, record the value in the
 * model and call registerEffect, while createModel pulls the current track and effect state back
 * into the held model. syncModelToTrack replays a stored model onto the track. clone builds a new
 * effect at the same place and applies a copy of this model to it.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import com.renvozo.library.mtmediakit.ar.keyframe.FilterKeyFrameBusiness;
import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARFilterModel;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.constants.MTARFilterEffectType;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.effect.keyframe.KeyFrameForEffectBusiness;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.CloneUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.formula.MTFormulaUtils;
import com.renvozo.mvar.MTARFilterTrack;
import com.renvozo.mvar.MTARITrack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MTARFilterEffect extends MTARBaseEffect<MTARFilterTrack, MTARFilterModel> {

    /**
     * The cast accepts null but throws ClassCastException for any MTARITrack that is not a filter
     * track.
     */
    public MTARFilterEffect(MTARFilterModel model, MTARITrack track) {
        super(model, (MTARFilterTrack) track);
    }

    /**
     * 创建滤镜特效对象
     *
     * @param path          特效路径
     * @param startPosition 开始时间
     * @param duration      时长
     */
    public static MTARFilterEffect createWithDuration(String path, long startPosition, long duration) {
        return createInternal(path, null, startPosition, duration);
    }

    /**
     * 创建滤镜特效对象
     *
     * @param path       特效路径
     * @param otherTrack 提供开始时间与时长的轨道
     */
    public static MTARFilterEffect createFromTrack(String path, MTARITrack otherTrack) {
        // otherTrack must not be null, since its start position and duration are read before the
        // effect exists.
        return createInternal(path, otherTrack, otherTrack.getStartPos(), otherTrack.getDuration());
    }

    /**
     * 为关键帧信息补全缺省的参数值
     *
     * @param info
     * @return
     */
    public static MTARFilterTrack.MTARFilterTrackKeyframeInfo initKeyframeInfo(MTARFilterTrack.MTARFilterTrackKeyframeInfo info) {
        // 调色
        if (null == info.toneParams) {
            // Missing maps are created empty and only missing keys get 0.0f, so values already
            // present, zero or not, stay as they are; the same info object is returned.
            info.toneParams = new HashMap<>(0);
        }
        // Tone keys -1 through 11, thirteen in all, are each given a default.
        Map<Integer, Float> toneParams = info.toneParams;
        if (!toneParams.containsKey(-1)) {
            toneParams.put(-1, 0.0f);
        }
        if (!toneParams.containsKey(0)) {
            toneParams.put(0, 0.0f);
        }
        if (!toneParams.containsKey(1)) {
            toneParams.put(1, 0.0f);
        }
        if (!toneParams.containsKey(2)) {
            toneParams.put(2, 0.0f);
        }
        if (!toneParams.containsKey(3)) {
            toneParams.put(3, 0.0f);
        }
        if (!toneParams.containsKey(4)) {
            toneParams.put(4, 0.0f);
        }
        if (!toneParams.containsKey(5)) {
            toneParams.put(5, 0.0f);
        }
        if (!toneParams.containsKey(6)) {
            toneParams.put(6, 0.0f);
        }
        if (!toneParams.containsKey(7)) {
            toneParams.put(7, 0.0f);
        }
        if (!toneParams.containsKey(8)) {
            toneParams.put(8, 0.0f);
        }
        if (!toneParams.containsKey(9)) {
            toneParams.put(9, 0.0f);
        }
        if (!toneParams.containsKey(10)) {
            toneParams.put(10, 0.0f);
        }
        if (!toneParams.containsKey(11)) {
            toneParams.put(11, 0.0f);
        }

        if (null == info.params) {
            info.params = new HashMap<>(0);
        }
        Map<Integer, Float> params = info.params;
        if (!params.containsKey(4376)) {
            params.put(4376, 0.0f);
        }
        if (!params.containsKey(4106)) {
            params.put(4106, 0.0f);
        }
        return info;
    }

    /**
     * Shared path for both factories: the model is built first, the effect wraps the given track,
     * and initTrack sets up key frames; callers get null whenever the track is invalid and must
     * check for it.
     */
    static MTARFilterEffect createInternal(String path, MTARITrack other, long start, long duration) {
        final MTARFilterModel model = (MTARFilterModel) MTARBaseEffect.createModelForType(MTAREffectType.TYPE_FILTER, path, other, start, duration);

        final MTARFilterEffect effect = new MTARFilterEffect(model, other);

        if (!effect.initTrack(model, effect.getTrack())) {
            return null;
        }
        return effect;
    }

    /**
     * 获取滤镜可调节的参数
     */
    @Override
    public float getFilterAlpha() {
        // T is MTARFilterTrack here, so the track is read without the base class's cast; an
        // invalid track gives 0.
        if (isTrackValid()) {
            return track.getFilterAlpha();
        }
        return 0.0f;
    }

    /**
     * 设置滤镜可调节的参数
     */
    @Override
    public void setFilterAlpha(float alpha) {
        // Writes only the track; the model takes this value when createModel reads
        // getFilterAlpha.
        if (isTrackValid()) {
            // Unlike the base version there is no isValidFloat check and no fallback to the model
            // value.
            track.setFilterAlpha(alpha);
            registerEffect();
        }
    }

    public long convertTime(long refreshTime) {
        // Adds or updates a key frame at refreshTime with null data arguments, false and 1, and
        // returns whatever long addOrUpdateKeyFrame reports.
        return keyFrameBusiness.addOrUpdateKeyFrame(refreshTime, null, null, null, false, 1);
    }

    /**
     * Creates the new effect from this effect's config path, start position and duration, then
     * applies a copy of the refreshed model carrying the new effect's special id and a clone of
     * rangeConfig; null comes back for an invalid track or when creation fails.
     */
    @Override
    public MTARFilterEffect clone() {
        if (!isTrackValid()) {
            return null;
        }
        final MTARFilterEffect effect = createWithDuration(getConfigPath(), getStartPos(), getDuration());
        if (effect == null) {
            return null;
        }

        // 拿到用于clone的model
        final MTARFilterModel cloneModel = CloneUtils.deepCopy(createModel(), MTARFilterModel.class);
        cloneModel.setSpecialId(effect.getSpecialId());
        cloneModel.setAttrsConfig((MTRangeConfig) rangeConfig.clone());
        //属性拷贝
        effect.applyModel(cloneModel);
        return effect;
    }

    @Override
    public void syncModelToTrack() {
        super.syncModelToTrack();
        if (!isTrackValid() || this.model == null) {
            LogHelper.warn("MTARFilterEffect", "cannot invalidate, :" + isTrackValid());
            return;
        }
        // Filter type is set before the tone block because that block runs only when the type read
        // back from the model is TYPE_TONE.
        setFilterEffectType(this.model.getFilterEffectType());
        setAlpha(this.model.getAlpha());
        setFilterAlpha(this.model.getFilterAlpha());
        if (getFilterEffectType() == MTARFilterEffectType.TYPE_TONE) {
            Map<Integer, Float> map = this.model.getToneValues();
            if (null != map && !map.isEmpty()) {
                // The model's tone map is set to null before the loop, and each setToneParam call
                // records its entry in the model again, so afterwards the model holds the replayed
                // entries.
                this.model.setToneValues(null);
                for (Map.Entry<Integer, Float> entry : map.entrySet()) {
                    setToneParam(entry.getKey(), entry.getValue());
                }
            }
        }
        Map<Integer, MTARFilterTrack.MTARHSL> hslmap = this.model.getHSLValues();
        if (null != hslmap && !hslmap.isEmpty()) {
            // HSL values follow the same clear-and-replay pattern and are replayed for every
            // filter type, not only TYPE_TONE.
            this.model.setHSLValues(null);
            for (Map.Entry<Integer, MTARFilterTrack.MTARHSL> entry : hslmap.entrySet()) {
                setHSLParam(entry.getKey(), entry.getValue());
            }
        }

        Map<String, Object> customParams = this.model.getCustomParams();
        if (null != customParams && !customParams.isEmpty()) {
            // Custom parameters follow the same pattern; setCustomParam itself does not check the
            // track, so this loop relies on the check above.
            this.model.setCustomParams(null);
            for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                setCustomParam(entry.getKey(), entry.getValue());
            }
        }

        clearKeyFrames();
    }

    @Override
    protected MTARITrack createTrack(MTARBaseEffectModel model) {
        final MTARFilterTrack local = MTARFilterTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
        local.setFilterType(1);
        return local;
    }

    /**
     * Refreshes the held model in place from track and effect state and returns that same
     * instance, which buildModel and clone then pass to CloneUtils.deepCopy.
     */
    @Override
    public MTARFilterModel createModel() {
        super.fillModel(model);
        model.setFilterAlpha(getFilterAlpha());
        model.setEffectType(MTAREffectType.TYPE_FILTER);
        model.setFilterEffectType(this.getFilterEffectType());
        model.setAlpha(getAlpha());
        model.setConfigPath(getConfigPath());
        model.setDuration(getDuration());
        // The start time comes from getOriginStartPos, not getStartPos.
        model.setStartTime(getOriginStartPos());
        model.setZLevel(getZLevel());
        model.setEffectId(getTrackId());
        model.setToneValues(model.getToneValues());
        model.setHSLValues(model.getHSLValues());
        model.setCustomParams(model.getCustomParams());
        model.setSpecialId(getSpecialId());
        return model;
    }

    public MTARFilterEffectType getFilterEffectType() {
        return model.getFilterEffectType();
    }

    /**
     * Set
     *
     * @param key
     * @param value
     */
    public void setCustomParam(String key, Object value) {
        // The value is recorded in the model's custom map so syncModelToTrack can replay it.
        track.setCustomParam(key, value);
        model.setCustomParams(key, value);
        registerEffect();
    }

    /**
     * 设置滤镜特效类型
     *
     * @param filterEffectType
     */
    public void setFilterEffectType(MTARFilterEffectType filterEffectType) {
        // The model records the type in every case; only TYPE_FILTER and TYPE_SPECIAL change the
        // track's model family, via formula families 1 and 3, while TYPE_TONE and any other value
        // leave the track unchanged.
        this.model.setFilterEffectType(filterEffectType);
        if (filterEffectType == MTARFilterEffectType.TYPE_FILTER) {
            this.track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(1));
        } else if (filterEffectType == MTARFilterEffectType.TYPE_TONE) {
            // do nothing
        } else if (filterEffectType == MTARFilterEffectType.TYPE_SPECIAL) {
            this.track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(3));
        }

    }

    public void setHSLParam(int key, MTARFilterTrack.MTARHSL value) {
        if (!isTrackValid()) {
            return;
        }
        track.setHSLParam(key, value);
        model.setHSLValues(key, value);
        registerEffect();
    }

    /**
     * 设置调色参数
     *
     * @param key
     * @param value
     */
    public boolean setToneParam(int key, float value) {
        // Returns false only for an invalid track; true means the value reached both track and
        // model.
        if (!isTrackValid()) {
            return false;
        }
        track.setToneParam(key, value);
        model.setToneValues(key, value);
        registerEffect();
        return true;
    }


    @Override
    public boolean applyModel(MTBaseEffectModel model2) {
        if (!super.applyModel(model2)) {
            return false;
        }
        setFilterEffectType(((MTARFilterModel) model2).getFilterEffectType());
        return true;
    }

    /**
     * Key-frame setup runs before the validity check, so it happens even for a track that then
     * fails and makes createInternal return null.
     */
    protected boolean initTrack(MTARFilterModel model, MTARFilterTrack t) {
        super.initKeyFrameBusiness(model, t);
        if (!ArrayUtils.isValidTrack(t)) {
            return false;
        }
        return true;
    }

    @Override
    protected KeyFrameForEffectBusiness createKeyFrameBusiness() {
        KeyFrameForEffectBusiness<MTARFilterTrack.MTARFilterTrackKeyframeInfo> keyFrameBusiness = new FilterKeyFrameBusiness("MTARFilterEffect");
        keyFrameBusiness.setEffect(this);
        return keyFrameBusiness;
    }

    /**
     * Adds Serializable to the track's HSL value type, with a constructor that copies the three
     * components of an existing value.
     */
    public static class MTARHSL extends MTARFilterTrack.MTARHSL implements Serializable {
        private static final long serialVersionUID = -8676714783925300135L;

        public MTARHSL(float h, float s, float l) {
            super(h, s, l);
        }

        public MTARHSL(MTARFilterTrack.MTARHSL hsl) {
            this(hsl.mFH, hsl.mFS, hsl.mFL);
        }
    }

}
