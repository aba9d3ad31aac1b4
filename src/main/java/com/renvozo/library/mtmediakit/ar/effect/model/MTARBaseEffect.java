/*
 * Shared base for AR effects that pair a native track with an effect model. Most setters pass the
 * value to the base class for the track, mirror it into the model, then call registerEffect, which
 * asks the editor to refresh snapshot bindings against the effect list of the AREffectEditor held
 * in env. The constructor caches the track's duration and effect type and takes the effect cache
 * from ARManager's editor. syncModelToTrack works the other way, replaying a stored model through
 * those setters. Subclass factories start from a model built by createModelForType.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import com.renvozo.library.mtmediakit.ar.ARManager;
import com.renvozo.library.mtmediakit.ar.cache.ARCache;
import com.renvozo.library.mtmediakit.ar.editor.AREffectEditor;
import com.renvozo.library.mtmediakit.ar.model.MTARBackgroundModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautyBodyModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautyFaceModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautyMakeupModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBeautySkinModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBorderModel;
import com.renvozo.library.mtmediakit.ar.model.MTARFilterModel;
import com.renvozo.library.mtmediakit.ar.model.MTARFluidFilterModel;
import com.renvozo.library.mtmediakit.ar.model.MTARLiquifyModel;
import com.renvozo.library.mtmediakit.ar.model.MTARMagicPhotoModel;
import com.renvozo.library.mtmediakit.ar.model.MTARStickerModel;
import com.renvozo.library.mtmediakit.ar.model.MTARTextModel;
import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.bubble.BubbleCache;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.CloneUtils;
import com.renvozo.library.mtmediakit.utils.NumberUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.mvar.MTARFilterTrack;
import com.renvozo.mvar.MTARITrack;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public abstract class MTARBaseEffect<T extends MTITrack, M extends MTARBaseEffectModel> extends BaseEffect<T, M> {
    /**
     * Cached track duration, filled from the track in the constructor and kept in step by
     * setDuration, so reading it needs no native call.
     */
    private long duration;

    /**
     * Held weakly so this effect does not keep the editor alive; once the editor is collected,
     * getEnv yields null and registerEffect stops early.
     */
    protected WeakReference<AREffectEditor> env;

    protected WeakReference<BubbleCache> owner;

    protected MTAREffectType arEffectType;

    /**
     * Z-order last passed to setZOrder, also written to the model; getZLevel reports 0 instead
     * while the track is invalid.
     */
    protected int zLevel;

    protected Runnable callback;

    protected MTARBaseEffect(M model, T track) {
        // The model's effect type name is read before the super call, so model must not be null.
        super(model, track, new MTRangeConfig(), model.getEffectType().name().toString());
        // An invalid track returns early, leaving duration at 0 and arEffectType and owner null.
        if (!ArrayUtils.isValidTrack(this.track)) {
            LogHelper.error("MTARBaseEffect", "create ar effect, fail" + model.getEffectType());
            return;
        }
        duration = getTrack().getDuration();
        arEffectType = model.getEffectType();
        AREffectEditor ar = ARManager.getInstance().getArEditor();
        // Without an AR editor only owner stays null; duration and arEffectType are already set.
        if (ar == null) {
            LogHelper.error("MTARBaseEffect", "cannot create effect, env is not valid");
            return;
        }
        ar.getTimelineChecker();
        owner = ar.getEffectCache();
        LogHelper.debug("MTARBaseEffect", "create ar effect," + model.getEffectType() + "," + ArrayUtils.getTrackInfo(track));
    }

    /**
     * Picks the model subclass for an effect type and stamps type, config path, start time and
     * duration on it; for example TYPE_FILTER with start 1000 and duration 500 yields an
     * MTARFilterModel with startTime 1000 and duration 500. TYPE_ANIMATION throws a
     * RuntimeException before any model is made.
     */
    protected static MTARBaseEffectModel createModelForType(MTAREffectType tp, String path, MTITrack other, long start, long duration) {
        MTARBaseEffectModel base = null;
        switch (tp) {
            case TYPE_BEAUTY_BODY:
                base = new MTARBeautyBodyModel();
                break;
            case TYPE_BEAUTY_SKIN:
                base = new MTARBeautySkinModel();
                break;
            case TYPE_BEAUTY_FACE:
                base = new MTARBeautyFaceModel();
                break;
            case TYPE_BEAUTY_MAKEUP:
                base = new MTARBeautyMakeupModel();
                break;
            case TYPE_STICKER:
                base = new MTARStickerModel();
                break;
            case TYPE_FILTER:
                base = new MTARFilterModel();
                break;
            case TYPE_BORDER:
                base = new MTARBorderModel();
                break;
            case TYPE_TEXT:
                base = new MTARTextModel();
                break;
            case TYPE_ANIMATION:
                throw new RuntimeException("TYPE_ANIMATION is not support");
            case TYPE_BACKGROUND:
                base = new MTARBackgroundModel();
                break;
            case TYPE_MAGIC_PHOTO:
                base = new MTARMagicPhotoModel();
                break;
            case TYPE_FLUID_FILTER:
                base = new MTARFluidFilterModel();
                break;
            case TYPE_BEAUTY_LIQUIFY:
                base = new MTARLiquifyModel();
                break;
        }
        base.setEffectType(tp);
        base.setConfigPath(path);
        base.setStartTime(start);
        base.setDuration(duration);
        return base;
    }

    public AREffectEditor getEnv() {
        if (this.env == null || env.get() == null) {
            return null;
        }
        return this.env.get();
    }

    public MTAREffectType getArEffectType() {
        return arEffectType;
    }

    /**
     * Reaches the editor through the ARManager singleton rather than env and casts the timeline
     * checker's value to ARCache, so getArEditor must not return null when this is called.
     */
    ARCache getArCache() {
        return (ARCache) ARManager.getInstance().getArEditor().getTimelineChecker().get();
    }

    /**
     * Casts track to MTARFilterTrack, so on a valid track this works only for filter-backed
     * effects; an invalid track gives 0.
     */
    public float getFilterAlpha() {
        if (!isTrackValid()) {
            return 0;
        }
        return ((MTARFilterTrack) track).getFilterAlpha();
    }

    public float getFaceParamValue(long faceId, int type) {
        if (!isTrackValid()) {
            // -3.4028235E38F (-Float.MAX_VALUE) marks "no value"; setFloatParamByFaceId refuses
            // this same value.
            return -3.4028235E38F;
        }
        return ((MTARITrack) track).getFaceIdParmValue(faceId, type);
    }

    @Override
    public long getDuration() {
        // Returns the cached field that setDuration keeps updated.
        return duration;
    }

    public BubbleCache getOwner() {
        if (this.owner == null || this.owner.get() == null) {
            return null;
        }
        return this.owner.get();
    }

    public int getZLevel() {
        if (!isTrackValid()) {
            return 0;
        }
        return zLevel;
    }

    public boolean isMultiFace() {
        return model.isMultiFaceType();
    }

    /**
     * The path is stored in the model before the track loads it, so syncModelToTrack can replay
     * it; no registerEffect call follows.
     */
    public void setPublicConfig(String path) {
        if (!isTrackValid()) {
            return;
        }
        model.setPublicConfig(path);
        ((MTARITrack) track).loadPublicParamConfiguration(path);
    }

    public void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    public void setEnv(WeakReference<AREffectEditor> env) {
        this.env = env;
    }

    /**
     * The model copy lets buildModel and syncModelToTrack see the new alpha later.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (this.model != null) {
            model.setAlpha(alpha);
        }
        registerEffect();
    }

    /**
     * Values that isValidFloat rejects are replaced by the model's stored filter alpha, so the
     * track gets its last saved value again; for example, with 0.6 stored, a rejected input writes
     * 0.6 to both model and track.
     */
    public void setFilterAlpha(float alpha) {
        if (!isTrackValid() || this.model == null) {
            return;
        }
        if (!NumberUtils.isValidFloat(alpha)) {
            alpha = model.getFilterAlpha();
        }
        model.setFilterAlpha(alpha);
        ((MTARFilterTrack) track).setFilterAlpha(alpha);
        registerEffect();
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        // getDuration returns this field, so it must follow every duration change.
        this.duration = duration;
        if (this.model != null) {
            model.setDuration(duration);
        }
    }

    /**
     * After the base class accepts the model only the tag is copied here; model2 must be an
     * MTARBaseEffectModel or the cast throws ClassCastException.
     */
    @Override
    public boolean applyModel(MTBaseEffectModel model2) {
        if (!super.applyModel(model2)) {
            return false;
        }
        MTARBaseEffectModel model1 = (MTARBaseEffectModel) model2;
        this.tag = model1.getTag();
        return true;
    }

    /**
     * save chooses whether the value also goes into the model's float-parameter map, which
     * syncModelToTrack replays; a rejected value is only logged and changes neither track nor
     * model.
     */
    public void setFloatParam(boolean save, int key, float value) {
        if (!isTrackValid()) {
            return;
        }
        if (NumberUtils.isValidFloat(value)) {
            ((MTARITrack) track).setFloatParam(key, value);
            if (save) {
                model.putFloatPrams(key, value);
            }
            registerEffect();
        } else {
            LogHelper.warn("MTARBaseEffect", "cannot set float param," + key + "," + value);
        }
    }

    /**
     * Per-face values reach the track only: they are not saved in the model and registerEffect is
     * not called, so syncModelToTrack cannot replay them.
     */
    public void setFloatParamByFaceId(long faceId, int key, float value) {
        if (!isTrackValid()) {
            return;
        }
        if (NumberUtils.isValidFloat(value) && value != -3.4028235E38F) {
            ((MTARITrack) track).setFloatParamByFaceId(key, value, faceId);
        }
    }

    /**
     * Start time updates base and model only; no registerEffect follows.
     */
    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
        if (this.model != null) {
            model.setStartTime(startTime);
        }

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.model != null) {
            model.setVisible(visible);
            // Here registerEffect runs only when a model exists, unlike setAlpha and setZOrder.
            registerEffect();
        }
    }

    @Override
    public void setZOrder(int order) {
        super.setZOrder(order);
        this.zLevel = order;
        if (this.model != null) {
            model.setZLevel(order);
        }
        registerEffect();
        LogHelper.debug("MTARBaseEffect", "zLevel: " + order);
    }

    /**
     * Runs the base replay first, then returns if the track is invalid; the setters called after
     * that write each value back into the model, and most of them call registerEffect.
     */
    @Override
    public void syncModelToTrack() {
        super.syncModelToTrack();
        if (!isTrackValid()) {
            return;
        }
        setPublicConfig(model.getPublicConfig());
        setVisible(model.isVisible());
        setZOrder(model.getZLevel());
        setDuration(model.getDuration());
        setStartTime(model.getStartTime());
        if (model.getFloatPrams() != null && !model.getFloatPrams().isEmpty()) {
            for (Map.Entry<Integer, Float> kv : ((Map<Integer, Float>) model.getFloatPrams()).entrySet()) {
                // save is false because these entries are read from the model's own map, so there
                // is nothing new to record.
                setFloatParam(false, kv.getKey(), kv.getValue());
            }
        }
    }

    // 通知编辑器以当前环境中的特效列表刷新本特效
    @Override
    public void registerEffect() {
        // Returns early when there is no editor, its player is released, getEnv returns null or
        // the effect list is null or empty; in those cases the change lives only on the track and
        // model until a later call refreshes.
        if (getEditor() == null || getEditor().isPlayerReleased()) {
            return;
        }
        if (getEnv() == null) {
            return;
        }
        List effectList = getEnv().getEffectList();
        if (effectList == null || effectList.isEmpty()) {
            return;
        }
        getEditor().getEffectEdit().refreshSnapshotBindings(effectList, this);
    }

    /**
     * Calls the subclass's createModel to refresh the model, then passes it with the model's
     * runtime class to CloneUtils.deepCopy and returns that result.
     */
    @Override
    public MTBaseEffectModel buildModel() {
        return CloneUtils.deepCopy(createModel(), model.getClass());
    }

    /**
     * A null from the base fill is passed straight on; otherwise the range config is added to the
     * same model.
     */
    @Override
    protected <M extends MTBaseEffectModel> M fillModel(M model) {
        if (super.fillModel(model) == null) {
            return null;
        }
        model.setAttrsConfig(rangeConfig);
        return model;
    }

    @Override
    protected abstract MTITrack createTrack(MTARBaseEffectModel model);

    @Override
    public abstract MTARBaseEffect clone();
}
