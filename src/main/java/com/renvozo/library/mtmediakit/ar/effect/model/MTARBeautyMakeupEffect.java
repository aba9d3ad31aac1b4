/*
 * A makeup effect on a beauty track, whose per-part alphas are float parameters keyed by part.
 * create builds the model from the config and times, makes the effect with no track argument, sets
 * up key frames and returns null when the effect's track is not valid. createModel copies the
 * effect's current state back into its model, and clone builds a new effect through create.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautyMakeupModel;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.mvar.MTARBeautyTrack;
import com.renvozo.mvar.MTARITrack;

/**
 * 美妆效果：每个妆容部位的透明度是轨道上以部位参数键存的浮点参数。
 */
public class MTARBeautyMakeupEffect extends MTARBaseEffect<MTARBeautyTrack, MTARBeautyMakeupModel> {
    /**
     * Kept so that clone can pass the same value to create; nothing else in this class reads it.
     */
    private final int makeupType;

    private MTARBeautyMakeupEffect(MTARBeautyMakeupModel model, MTARITrack track, int makeupType) {
        super(model, (MTARBeautyTrack) track);
        this.makeupType = makeupType;
    }

    /**
     * Null when the track is not valid.
     */
    public static MTARBeautyMakeupEffect create(String configFile, long startTime, long duration, int makeupType) {
        MTARBeautyMakeupModel model = (MTARBeautyMakeupModel) MTARBaseEffect.createModelForType(
                MTAREffectType.TYPE_BEAUTY_MAKEUP, configFile, null, startTime, duration);
        MTARBeautyMakeupEffect effect = new MTARBeautyMakeupEffect(model, null, makeupType);
        effect.initKeyFrameBusiness(model, effect.getTrack());
        // The validity check comes after key-frame setup, so callers must handle a null result
        // instead of getting an effect with a bad track.
        return ArrayUtils.isValidTrack(effect.getTrack()) ? effect : null;
    }

    /**
     * The alpha of one makeup part, as put by setMakeupAlpha (0 when none was).
     */
    public float getMakeupAlpha(int partKey) {
        return model.getFloatParams(partKey);
    }

    public void setMakeupAlpha(int partKey, float alpha) {
        // Writes through the base class's float-parameter setter under the part key, with its
        // first flag set to true.
        setFloatParam(true, partKey, alpha);
    }

    /**
     * Puts the model's public config and part alphas on the track before the effect is added.
     */
    public void prepareForAdd() {
        syncModelToTrack();
    }

    @Override
    protected MTARITrack createTrack(MTARBaseEffectModel model) {
        return MTARBeautyTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
    }

    @Override
    public MTARBeautyMakeupModel createModel() {
        // The base fill runs first, so any of the fields below that it also sets are overwritten
        // with the effect's current values.
        super.fillModel(model);
        model.setEffectType(MTAREffectType.TYPE_BEAUTY_MAKEUP);
        model.setConfigPath(getConfigPath());
        model.setDuration(getDuration());
        // The model gets the original start position, while clone passes getStartPos to create.
        model.setStartTime(getOriginStartPos());
        model.setZLevel(zLevel);
        model.setEffectId(getTrackId());
        return model;
    }

    @Override
    public MTARBeautyMakeupEffect clone() {
        // An effect whose track is no longer valid is not copied, so clone returns null instead.
        if (!isTrackValid()) {
            return null;
        }
        // A new track and model are built from the config, current start, duration and makeup
        // type; per-part alphas are not among the values passed to create.
        return create(getConfigPath(), getStartPos(), getDuration(), makeupType);
    }
}
