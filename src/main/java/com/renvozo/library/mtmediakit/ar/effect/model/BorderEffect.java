/*
 * Wraps a border track as a frame effect with an optional media background, a scale and a flag for
 * separating the border on the canvas. The factories build a model, wrap it with a track and run
 * setupTrack, returning null when the track is not valid. syncModelToTrack copies the model's loop
 * flag, background, scale and separation flag onto the track in that order. The loop flag goes
 * first so the background track built in setMediaBackground repeats to match. The scale and
 * separation setters write the track before the model, and createModel writes the last background
 * clip back into the model.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import android.text.TextUtils;

import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.ar.model.MTARBorderModel;
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.core.BaseEditor;
import com.renvozo.library.mtmediakit.model.clip.MTGifClip;
import com.renvozo.library.mtmediakit.model.clip.MTPhotoClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSpeedMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.formula.MTFormulaUtils;
import com.renvozo.mvar.MTARBorderTrack;
import com.renvozo.mvar.MTARITrack;

/**
 * 画幅
 */
public class BorderEffect extends MTARBaseEffect<MTARBorderTrack, MTARBorderModel> {

    /**
     * Copied from the model on each sync; setMediaBackground reads it for the background track's
     * repeat flag, so it is false before the first sync.
     */
    private boolean loop = false;
    /**
     * Last clip given to setMediaBackground, kept even when no media track could be built;
     * createModel stores it in the model.
     */
    private MTSingleMediaClip mediaBackground;

    private BorderEffect(MTARBorderModel model, MTARITrack mtarBorderTrack) {
        super(model, (MTARBorderTrack) mtarBorderTrack);
    }

    public static BorderEffect create(String mConfigFile, long startTime, long duration) {
        return createInternal(mConfigFile, null, startTime, duration);
    }

    /**
     * Start and duration are read from the track itself, so track must be non-null here.
     */
    public static BorderEffect createWithTrack(String configFile, MTARITrack track) {
        return createInternal(configFile, track, track.getStartPos(), track.getDuration());
    }

    static BorderEffect createInternal(String configFile, MTARITrack track, long beginTime, long duration) {
        MTARBorderModel createdModel = (MTARBorderModel) MTARBaseEffect.createModelForType(MTAREffectType.TYPE_BORDER, configFile, track, beginTime, duration);
        BorderEffect effect = new BorderEffect(createdModel, track);
        boolean result = effect.setupTrack(createdModel, effect.getTrack());
        return result ? effect : null;
    }

    private MTITrack createMediaTrack(MTSingleMediaClip clip) {
        // Without an editor no media track can be made and null is returned; otherwise the clip
        // track spans the effect's current start position and duration.
        if (getEditor() == null) {
            return null;
        }
        BaseEditor editor = getEditor();
        return editor.getTimelineManager().createClipTrack(clip,
                editor.getEditModel(), getStartPos(), getDuration(), 0L);
    }

    private void copyMediaBackground(MTSingleMediaClip clip, MTARBorderModel model) {
        // Copies only path, size and rotation from the model's background; every other clip field
        // keeps the default of the freshly created clip.
        clip.setPath(model.getMediaBackground().getPath());
        clip.setWidth(model.getMediaBackground().getWidth());
        clip.setHeight(model.getMediaBackground().getHeight());
        clip.setFileRotation(model.getMediaBackground().getFileRotation());
    }

    public void setBorderSeparateOnCanvas(boolean seperate) {
        if (!isTrackValid()) {
            return;
        }
        track.applyBorderSeparateOnCanvas(seperate);
        model.setApplyBorderSeparateOnCanvas(seperate);
    }

    @Override
    public void syncModelToTrack() {
        super.syncModelToTrack();
        loop = model.isLoop();
        track.setRepeat(model.isLoop());

        if (model.getMediaBackground() != null) {
            MTSpeedMediaClip clip = null;
            // Only GIF, photo and video backgrounds are rebuilt; any other type skips
            // setMediaBackground and leaves the current background as it was.
            switch (model.getMediaBackground().getType()) {
                case TYPE_GIF:
                    clip = new MTGifClip();
                    break;
                case TYPE_PHOTO:
                    clip = new MTPhotoClip();
                    break;
                case TYPE_VIDEO:
                    clip = new MTVideoClip();
                    break;
                default:
                    break;
            }
            if (clip != null) {
                copyMediaBackground(clip, model);
                setMediaBackground(clip);
            }
        }
        // Both go through their setters, which skip an invalid track and, for scale, an invalid
        // float.
        setBorderScale(model.getBorderScale());
        setBorderSeparateOnCanvas(model.isApplyBorderSeparateOnCanvas());
    }

    @Override
    protected MTARITrack createTrack(MTARBaseEffectModel model) {
        // TextUtils.isEmpty treats both null and the empty string as no config, choosing the
        // config-less border track.
        return TextUtils.isEmpty(model.getConfigPath()) ? MTARBorderTrack.createWithoutConfig(model.getStartTime(), model.getDuration()) :
                MTARBorderTrack.create(model.getConfigPath(), model.getStartTime(), model.getDuration());
    }

    @Override
    public MTARBorderModel createModel() {
        // Unlike the beauty effects, only the base fields and the background clip are written
        // here; the model instance itself is returned.
        super.fillModel(model);
        model.setMediaBackground(mediaBackground);
        return model;
    }

    protected boolean setupTrack(MTARBorderModel model, MTARBorderTrack mtarBorderTrack) {
        super.initKeyFrameBusiness(model, mtarBorderTrack);
        boolean ret = ArrayUtils.isValidTrack(mtarBorderTrack);
        if (!ret) {
            return false;
        }
        // Bind type and model family are applied only after the validity check; the family is set
        // only when a config path exists, matching the config-less track chosen in createTrack.
        rangeConfig.configBindType(4).configActionRange(MTAREffectActionRange.RANGE_VIDEO);
        if (!TextUtils.isEmpty(model.getConfigPath())) {
            mtarBorderTrack.setModelFamily(MTFormulaUtils.convertMTFormulaFamilyToString(5));
        }
        return true;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setBorderScale(float scale) {
        if (!isTrackValid()) {
            return;
        }
        // A rejected float leaves both track and model unchanged.
        if (!ArrayUtils.isValidFloat(scale)) {
            return;
        }
        track.setBorderScale(scale);
        model.setBorderScale(scale);
    }

    public boolean setMediaBackground(MTSingleMediaClip clip) {
        boolean result = false;
        if (isTrackValid()) {
            MTITrack mtiTrack = createMediaTrack(clip);
            // The clip is remembered before the null check, so a background set without an editor
            // still reaches createModel even though nothing was applied and false is returned.
            mediaBackground = clip;
            if (mtiTrack == null) {
                return result;
            }
            // The result comes from setTrkBackground alone; the repeat flag and release follow it,
            // so the media track is attached and configured before it is released.
            result = track.setTrkBackground(mtiTrack, 2);
            LogHelper.log("MTARBorderEffect", "setMediaBackgroundWithoutLock, " + ArrayUtils.trackToString(track));
            mtiTrack.setRepeat(isLoop());
            mtiTrack.release();
        }
        return result;
    }

    @Override
    public MTARBaseEffect clone() {
        // Returns null for an invalid track, otherwise a fresh border effect from config path,
        // current start position and duration, without the background or scale.
        if (!isTrackValid()) {
            return null;
        }
        return create(getConfigPath(), getStartPos(), getDuration());
    }
}
