/*
 * Builds and drives sticker effects of four kinds: frame, AR, custom-size and video-clip. Each
 * factory fills an MTARStickerModel and passes it to create, which wraps it in an effect and calls
 * bindTrack. bindTrack copies the track's timing and ID into the model, sets type-specific
 * defaults and formula families, and replays animations through copyFromModel. The sticker type
 * fixed at creation steers every later branch: which track createTrack builds, whether beauty and
 * detection apply, how applyModel re-syncs, and how clone rebuilds the effect.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.text.TextUtils;

import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBubbleModel;
import com.renvozo.library.mtmediakit.ar.model.MTARStickerModel;
import com.renvozo.library.mtmediakit.constants.MTARAnimationPlace;
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.constants.MTARStickerType;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.formula.MTFormulaUtils;
import com.renvozo.mvar.MTARFilterTrack;
import com.renvozo.mvar.MTARFrameTrack;

/**
 * 贴纸特效
 */
public class StickerEffect extends ARBubbleEffect<MTITrack, MTARStickerModel> {
    /**
     * Private, so instances come only from create, which always runs bindTrack before handing an
     * effect out.
     */
    private StickerEffect(MTARStickerModel stickerModel, MTITrack track) {
        super(stickerModel, track);
    }

    /**
     * 按类型创建贴纸特效，绑定track失败时返回null
     */
    static StickerEffect create(MTSingleMediaClip singleMediaClip, String configPath, MTITrack track,
                                long startTime,
                                long duration, MTARStickerType type, float width, float height) {
        // The cast assumes createModelForType returns a sticker model for TYPE_STICKER. Width and
        // height are truncated to int, so a track width of 720.9f is stored as 720.
        MTARStickerModel stickerModel = (MTARStickerModel) MTARBaseEffect
                .createModelForType(MTAREffectType.TYPE_STICKER, configPath, track, startTime, duration);
        stickerModel.setMediaClip(singleMediaClip);
        stickerModel.setStickerType(type);
        stickerModel.setWidth((int) width);
        stickerModel.setHeight((int) height);
        StickerEffect effect = new StickerEffect(stickerModel, track);
        // bindTrack gets effect.getTrack(), the track the effect holds after construction, not the
        // raw argument, which four of the five factories pass as null. A failed bind yields null,
        // so callers of every factory must null-check.
        if (!effect.bindTrack(stickerModel, effect.getTrack())) {
            return null;
        }
        return effect;
    }

    /**
     * 创建帧贴纸
     */
    public static StickerEffect createFrameSticker(String configPath, long startTime, long duration) {
        // Size is 0 by 0 here because initModelDefaults fills a frame sticker's model from its
        // config path.
        return create(null, configPath, null, startTime, duration, MTARStickerType.TYPE_FRAME_STICKER, 0, 0);
    }

    /**
     * 通过已有track创建贴纸，起点、时长和宽高取自track
     */
    public static StickerEffect createFromTrack(String configPath, MTITrack track, MTARStickerType type) {
        // The track must be non-null, since start, duration and size are all read from it before
        // create runs.
        return create(null, configPath, track, track.getStartPos(), track.getDuration(), type, track.getWidth(),
                track.getHeight());
    }

    /**
     * 创建AR贴纸特效
     */
    public static StickerEffect createArSticker(
            String configPath,
            long startTime, long duration) {
        // AR stickers skip initModelDefaults in bindTrack, so their transform fields keep what
        // createModelForType set.
        return create(null, configPath, null, startTime, duration, MTARStickerType.TYPE_AR_STICKER, 0, 0);
    }

    /**
     * 增加视频贴片
     */
    public static StickerEffect createClipSticker(MTSingleMediaClip singleMediaClip, long startTime, long duration) {
        // The config path is empty; the media clip supplies the content, and createTrack builds
        // the track from it.
        return create(singleMediaClip, "", null, startTime, duration, MTARStickerType.TYPE_CLIP_STICKER, 0, 0);
    }

    /**
     * 创建一个自定义宽高的贴纸
     */
    public static StickerEffect createCustomSticker(String configPath, int width, int height, long startTime,
                                                    long duration) {
        // These sizes reach createTrack, which passes them to MTARFrameTrack.createWithImage.
        return create(null, configPath, null, startTime, duration, MTARStickerType.TYPE_CUSTOMER_STICKER, width,
                height);
    }

    /**
     * Used as the callback that applyModel registers and as the final step of bindTrack, so
     * animations are rebuilt from the current model.
     */
    private void refreshAnimation() {
        copyFromModel(model);
    }

    @Override
    public StickerEffect clone() {
        // Returns null when the track is invalid or the type matches none of the four branches.
        // The copy is rebuilt from config path, timing, the media clip and, for custom stickers,
        // size only, so its other model fields start from factory defaults and it gets its own
        // track.
        if (!isTrackValid()) {
            return null;
        }

        if (model.getStickerType() == MTARStickerType.TYPE_FRAME_STICKER) {
            return createFrameSticker(model.getConfigPath(), model.getStartTime(),
                    model.getDuration());
        } else if (model.getStickerType() == MTARStickerType.TYPE_AR_STICKER) {
            return createArSticker(model.getConfigPath(), model.getStartTime(),
                    model.getDuration());
        } else if (model.getStickerType() == MTARStickerType.TYPE_CUSTOMER_STICKER) {
            return createCustomSticker(model.getConfigPath(), model.getWidth(), model.getHeight(), model.getStartTime(),
                    model.getDuration());
        } else if (model.getStickerType() == MTARStickerType.TYPE_CLIP_STICKER) {
            // The clone shares the same MTSingleMediaClip object rather than a copy.
            return createClipSticker(model.getMediaClip(), model.getStartTime(), model.getDuration());
        }
        return null;
    }

    /**
     * 初始化参数model
     */
    protected void initModelDefaults() {
        // Frame stickers read their layout from the config file. Other types are centred on the
        // output size, e.g. 1080 by 1920 gives centre (540, 960), with no flip, unit scale and no
        // rotation.
        if (model.getStickerType() == MTARStickerType.TYPE_FRAME_STICKER) {
            model.fillStickerModel(getConfigPath());
        } else {
            model.setCenterX(MTMVConfig.getMVSizeWidth() / 2f);
            model.setCenterY(MTMVConfig.getMVSizeHeight() / 2f);
            model.setFlip(0);
            model.setScaleX(1f);
            model.setScaleY(1f);
            model.setRotateAngle(0f);
        }
    }

    public MTARStickerType getStickerType() {
        return model.getStickerType();
    }

    protected boolean bindTrack(MTARStickerModel model, MTITrack track) {
        // Key-frame setup runs before the validity check, so it happens even when binding then
        // fails.
        super.initKeyFrameBusiness(model, track);
        boolean isBind = ArrayUtils.isValidTrack(track);
        if (!isBind) {
            return false;
        }
        // After this the model's start, duration and track ID mirror the track, which is the
        // source of truth once the track exists.
        model.changeBaseAttribute(model.getConfigPath(), track.getStartPos(), track.getDuration(),
                track.getTrackID(), getEffectType());
        if (model.getStickerType() != MTARStickerType.TYPE_AR_STICKER) {
            initModelDefaults();
        }
        if (model.getStickerType() == MTARStickerType.TYPE_FRAME_STICKER) {
            // Each bound type sets the same primary family code. Frame, AR and custom stickers
            // also get a distinct secondary code, while clip stickers set only the primary.
            track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(4));
            track.setModelFamilySec(MTFormulaUtils.convertMTFormulaFamilyToString(43));
        } else if (model.getStickerType() == MTARStickerType.TYPE_AR_STICKER) {
            track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(4));
            track.setModelFamilySec(MTFormulaUtils.convertMTFormulaFamilyToString(44));
            //绑定检测，作用范围为视频
            rangeConfig.configBindDetection(true).configActionRange(MTAREffectActionRange.RANGE_VIDEO);
        } else if (model.getStickerType() == MTARStickerType.TYPE_CUSTOMER_STICKER) {
            track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(4));
            track.setModelFamilySec(MTFormulaUtils.convertMTFormulaFamilyToString(42));
        } else if (model.getStickerType() == MTARStickerType.TYPE_CLIP_STICKER) {
            track.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(4));
        }
        // Runs after the family setup, so animations are applied to a track that is already fully
        // configured.
        refreshAnimation();
        setTouchEventLimitMode(2);
        LogHelper.info("MTARStickerEffect", "create frame sticker," + model.getStickerType().name()
                + model + model.getConfigPath());
        return true;
    }

    /**
     * 美颜设置
     *
     * @param beautyConfigPath 参数配置文件路径
     * @param beautyZlevel     美颜等级
     */
    public boolean setBeauty(String beautyConfigPath, int beautyZlevel) {
        // Only AR stickers get an MTARFilterTrack from createTrack, so for other types this
        // returns false. The model keeps the path and level even if setupBeauty fails, and
        // applyModel replays them later.
        if (isTrackValid() && track instanceof MTARFilterTrack) {
            model.setBeautyConfigPath(beautyConfigPath);
            model.setBeautyZLevel(beautyZlevel);
            return ((MTARFilterTrack) track).setupBeauty(beautyConfigPath, 3, beautyZlevel);
        }
        return false;
    }

    /**
     * 抽取track的变化到当前model中并返回该model
     */
    @Override
    public <T extends MTBaseEffectModel> T createModel() {
        // super.createModel pulls the track's changes into the model. The same model instance is
        // returned, not a copy, through an unchecked cast to the caller's T.
        if (isTrackValid() && model != null) {
            super.createModel();
            return (T) model;
        }
        LogHelper.warn("MTARStickerEffect", "cannot extractChangeDataToModel, " + model);
        return null;
    }

    @Override
    public boolean applyModel(MTBaseEffectModel newModel) {
        // Once the superclass accepts the model, clip stickers re-sync animations at once. Frame
        // and custom stickers defer that to a callback, and AR stickers only reapply beauty when a
        // beauty path was stored.
        if (!super.applyModel(newModel)) {
            return false;
        }
        detectEnabled = true;
        if (model.getStickerType() != MTARStickerType.TYPE_AR_STICKER) {
            if (model.getStickerType() == MTARStickerType.TYPE_CLIP_STICKER) {
                copyFromModel(model);
            } else {
                setCallback(this::refreshAnimation);
            }
        } else {
            if (model.getStickerType() == MTARStickerType.TYPE_AR_STICKER && !TextUtils.isEmpty(model.getBeautyConfigPath())) {
                setBeauty(model.getBeautyConfigPath(), model.getBeautyZLevel());
            }
        }
        return true;
    }

    @Override
    public synchronized BubbleAnimation getAnimationHelper() {
        if (animationHelper == null) {
            super.getAnimationHelper();
        }
        return animationHelper;
    }

    @Override
    public void copyFromModel(MTARBubbleModel model) {
        super.copyFromModel(model);
        // A clip sticker without an animation config path returns early, so no helper is created
        // and stale place animations are not removed. Every other type always gets a helper.
        if (getStickerType() == MTARStickerType.TYPE_CLIP_STICKER) {
            if (TextUtils.isEmpty(model.getAnimationConfigPath())) {
                return;
            }
        }
        animationHelper = getAnimationHelper();
        animationHelper.setAnimationConfigPath(model.getAnimationConfigPath());
        animationHelper.setBlendMode(model.getBlendMode());

        // Each of the four places follows one rule: with a non-empty config path the animation is
        // started, then given its duration and speed; otherwise any animation at that place is
        // removed.
        if (model.getInPlaceAnimation() != null && !TextUtils
                .isEmpty(model.getInPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_IN,
                    model.getInPlaceAnimation().getConfigPath(), false);
            animationHelper
                    .setAnimationDuration(MTARAnimationPlace.PLACE_IN, model.getInPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_IN, model.getInPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_IN);
        }
        if (model.getMidPlaceAnimation() != null && !TextUtils
                .isEmpty(model.getMidPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_MID,
                    model.getMidPlaceAnimation().getConfigPath(), false);
            animationHelper.setAnimationDuration(MTARAnimationPlace.PLACE_MID, model.getMidPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_MID, model.getMidPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_MID);
        }
        if (model.getOutPlaceAnimation() != null && !TextUtils
                .isEmpty(model.getOutPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_OUT,
                    model.getOutPlaceAnimation().getConfigPath(), false);
            animationHelper.setAnimationDuration(MTARAnimationPlace.PLACE_OUT, model.getOutPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_OUT, model.getOutPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_OUT);
        }
        if (model.getLoopPlaceAnimation() != null && !TextUtils
                .isEmpty(model.getLoopPlaceAnimation().getConfigPath())) {
            animationHelper.runAnimation(MTARAnimationPlace.PLACE_LOOP,
                    model.getLoopPlaceAnimation().getConfigPath(), false);
            animationHelper
                    .setAnimationDuration(MTARAnimationPlace.PLACE_LOOP, model.getLoopPlaceAnimation().getDuration());
            animationHelper.setAnimationSpeed(MTARAnimationPlace.PLACE_LOOP, model.getLoopPlaceAnimation().getSpeed());
        } else {
            animationHelper.removeAnimation(MTARAnimationPlace.PLACE_LOOP);
        }
    }

    @Override
    protected MTITrack createTrack(MTARBaseEffectModel model) {
        // The track class depends on the sticker type. A clip track comes from the AR cache
        // against the editor's timeline and has no timing passed in, so start and duration are set
        // on it afterwards.
        MTITrack track = null;
        MTARStickerModel stickerModel = (MTARStickerModel) model;
        if (stickerModel.getStickerType() == MTARStickerType.TYPE_FRAME_STICKER) {
            track = MTARFrameTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
        } else if (stickerModel.getStickerType() == MTARStickerType.TYPE_AR_STICKER) {
            track = MTARFilterTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
        } else if (stickerModel.getStickerType() == MTARStickerType.TYPE_CUSTOMER_STICKER) {
            track = MTARFrameTrack.createWithImage(model.getConfigPath(), stickerModel.getWidth(),
                    stickerModel.getHeight(), model.getStartTime(), model.getDuration());
        } else if (stickerModel.getStickerType() == MTARStickerType.TYPE_CLIP_STICKER) {
            track = getArCache()
                    .createClipTrack(stickerModel.getMediaClip(), getEditor().getTimeLine());
            track.setStartPos(model.getStartTime());
            track.setDuration(model.getDuration());
        }
        // Every track built here is set to repeat.
        track.setRepeat(true);
        return track;
    }

}
