/*
 * Turns a formula config into a ready editor session. parseFormula reads a JSON string into an
 * MTFormulaModel. fillFormula then builds a timeline from that model, sizes the edit model to the
 * formula canvas, and passes the main media clips with the timeline to the editor. It then
 * attaches music and picture-in-picture effects, then AR scene, border, filter and bubble effects,
 * and finally sets up the player. Each formula entry is matched to timeline tracks by model family
 * and name through MTFormulaUtils, and the matched track's id becomes the clip id, or the effect
 * is created on that track. The media editor and AR editor are taken from the singleton managers
 * once, at construction.
 */
package com.renvozo.library.mtmediakit.formula;

import android.text.TextUtils;

import com.renvozo.library.mtmediakit.ar.ARManager;
import com.renvozo.library.mtmediakit.ar.editor.AREffectEditor;
import com.renvozo.library.mtmediakit.ar.effect.model.BorderEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARFilterEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.StickerEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.TextEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.baseeffect.MusicEffectCreator;
import com.renvozo.library.mtmediakit.constants.MTARStickerType;
import com.renvozo.library.mtmediakit.core.ClipManager;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.MusicValue;
import com.renvozo.library.mtmediakit.model.clip.MTGifClip;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTPhotoClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSpeedMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.formula.MTFormulaBorderModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaBubbleModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaMediaModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaMediaReader;
import com.renvozo.media.mtmvcore.formula.MTFormulaModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaModelReader;
import com.renvozo.media.mtmvcore.formula.MTFormulaMusicModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaPIPModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaSceneModel;
import com.renvozo.media.mtmvcore.formula.MTFormulaUtils;
import com.renvozo.mvar.MTARITrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置转化类
 */
public class FormulaHelper {

    /**
     * Both are read once in the constructor, so a helper keeps using the editors that were current
     * when it was built.
     */
    private MTMediaEditor editor;
    private AREffectEditor arEngine;

    public FormulaHelper() {
        this.editor = MTMediaManager.getInstance().getEditor();
        this.arEngine = ARManager.getInstance().getArEditor();
        new ClipManager();
    }

    /**
     * @param json 配置json字符串
     * @return 返回表达式配置结果类
     */
    public MTFormulaModel parseFormula(String json) {
        // A new reader is made per call; the returned model is whatever the reader builds from the
        // string.
        MTFormulaModelReader reader = new MTFormulaModelReader();
        return reader.createFormulaFromBuffer(json);
    }

    /**
     * Builds one main-track clip from a media entry. An empty config path gives null, which
     * createMediaClips logs and skips. A resource type other than the three handled below throws
     * RuntimeException, which ends the whole fillFormula call. The clip is prepared by the
     * timeline manager before its background is set, and is returned wrapped in an MTMediaClip.
     */
    protected MTMediaClip createMediaClip(MTMVTimeLine timeLine, MTFormulaMediaModel model) {
        MTSpeedMediaClip clip;
        if (TextUtils.isEmpty(model.getConfigPath())) {
            return null;
        }
        if (model.getResourceType() == 1) {
            //Picture
            clip = new MTPhotoClip();
            // Only the picture clip gets a file duration here, taken from the model duration.
            clip.setFileDuration(model.getDuration());
        } else if (model.getResourceType() == 2) {
            //Video
            MTVideoClip videoClip = new MTVideoClip();
            videoClip.setOriMusic(new MusicValue(model.getOriginVolume()));
            clip = videoClip;
        } else if (model.getResourceType() == 3) {
            //Gif
            clip = new MTGifClip();

        } else {
            throw new RuntimeException("extract media clips form formula fail, resource type is Undefined");
        }
        //Set speed, only for video and gif
        if (model.getResourceType() != 1 && model.getSpeed() != null) {
            // Mode 2 copies the curve timings and values into two boxed lists, mode 1 applies one
            // constant speed, and any other mode leaves the clip's speed as created.
            switch (model.getSpeed().getChangeSpeedMode()) {
                case 2:
                    List<Float> times = new ArrayList<>();
                    for (float f : model.getSpeed().getCurveSpeedTimings()) {
                        times.add(f);
                    }
                    List<Float> speed = new ArrayList<>();
                    for (float f : model.getSpeed().getCurveSpeedValues()) {
                        speed.add(f);
                    }
                    clip.setSpeed(times, speed);
                    break;
                case 1:
                    clip.setSpeed(model.getSpeed().getValue());
                    break;
                default:
                    break;
            }
        }
        //Set size
        clip.setWidth((int) model.getEdit().getWidth());
        clip.setHeight((int) model.getEdit().getHeight());
        //Set path
        clip.setPath(model.getConfigPath());
        //set time offset
        clip.setStartTime(0L);
        // The clip spans its whole duration from zero; createPipClip instead keeps the model's own
        // start and end times.
        clip.setEndTime(model.getDuration());
        //set mv center and rotation
        clip.setCenterX(model.getEdit().getCenterX());
        clip.setCenterY(model.getEdit().getCenterY());
        clip.setMVRotation(model.getEdit().getRotate());

        editor.getTimelineManager().prepareClip(clip);
        if (model.getEdit().isBackgroundBlur()) {
            clip.setBackgroundWithBlur();
        } else {
            clip.setBackgroundWithColor(model.getEdit().getBackgroundColor());
        }
        return new MTMediaClip(clip);
    }

    /**
     * A null media array yields an empty list rather than null. An entry is dropped when its clip
     * can't be built, or when its family and name don't match exactly one group holding exactly
     * one track. The list can therefore be shorter than the media array, and its indexes need not
     * match the array's.
     */
    protected List<MTMediaClip> createMediaClips(MTMVTimeLine timeLine, MTFormulaModel model) {
        MTFormulaMediaModel[] mediaModels = model.getMedias();
        List<MTMediaClip> clips = new ArrayList<>();
        if (mediaModels == null) {
            return clips;
        }
        for (MTFormulaMediaModel mediaModel : mediaModels) {
            MTMediaClip mediaClip = createMediaClip(timeLine, mediaModel);
            if (mediaClip == null) {
                LogHelper.warn("MTFormulaHelper", "fill media fail:" + mediaModel.getConfigPath());
                continue;
            }
            //Fill track.id -> clip.id
            MTMVGroup[] groups = MTFormulaUtils.findGroups(timeLine, mediaModel.getModelFamily(), mediaModel.getModelName());
            if (groups == null || groups.length != 1 || groups[0].getTrackNum() != 1) {
                LogHelper.warn("MTFormulaHelper", "fill media fail, get group or track fail:" + mediaModel.getConfigPath());
                continue;
            }
            // The group's only track supplies the id, so the clip and its timeline track share one
            // id.
            MTITrack track = groups[0].getWeakTracks()[0];
            mediaClip.getDefClip().setClipId(track.getTrackID());
            clips.add(mediaClip);
        }
        return clips;
    }

    /**
     * Differs from createMediaClip in several ways: a picture's duration comes from
     * clipManager.computeDuration over the model's start and end times, and the clip keeps those
     * times instead of starting at zero. A uniform scale is applied, no background is set, and the
     * bare clip is returned unwrapped. An empty config path gives null; an unknown resource type
     * throws.
     */
    protected MTSingleMediaClip createPipClip(MTFormulaPIPModel model) {
        MTSpeedMediaClip clip;
        if (TextUtils.isEmpty(model.getConfigPath())) {
            return null;
        }
        ClipManager clipManager = editor.getTimelineManager();
        if (model.getResourceType() == 1) {
            //Picture
            clip = new MTPhotoClip();
            clip.setFileDuration(clipManager.computeDuration(model.getStartTime(), model.getEndTime()));
        } else if (model.getResourceType() == 2) {
            //Video
            MTVideoClip videoClip = new MTVideoClip();
            videoClip.setOriMusic(new MusicValue(model.getOriginVolume()));
            clip = videoClip;
        } else if (model.getResourceType() == 3) {
            //Gif
            clip = new MTGifClip();
        } else {
            throw new RuntimeException("extract media clips form formula fail, resource type is Undefined");
        }
        //Set speed, only for video and gif
        if (model.getResourceType() != 1 && model.getSpeed() != null) {
            // Same speed handling as for main media: curve lists for mode 2, a constant for mode
            // 1, nothing otherwise.
            switch (model.getSpeed().getChangeSpeedMode()) {
                case 2:
                    List<Float> times = new ArrayList<>();
                    for (float f : model.getSpeed().getCurveSpeedTimings()) {
                        times.add(f);
                    }
                    List<Float> speed = new ArrayList<>();
                    for (float f : model.getSpeed().getCurveSpeedValues()) {
                        speed.add(f);
                    }
                    clip.setSpeed(times, speed);
                    break;
                case 1:
                    clip.setSpeed(model.getSpeed().getValue());
                    break;
                default:
                    break;
            }
        }//Set size
        clip.setWidth((int) model.getEdit().getWidth());
        clip.setHeight((int) model.getEdit().getHeight());
        //Set path
        clip.setPath(model.getConfigPath());
        //set time offset
        clip.setStartTime(model.getStartTime());
        clip.setEndTime(model.getEndTime());
        //set mv scale, center and rotation
        clip.setScale(model.getEdit().getScale(), model.getEdit().getScale());
        clip.setCenterX(model.getEdit().getCenterX());
        clip.setCenterY(model.getEdit().getCenterY());
        clip.setMVRotation(model.getEdit().getRotate());

        // The clip is only prepared here; fillMusicAndPips sets its clip id and builds the PIP
        // effect from it.
        clipManager.prepareClip(clip);
        return clip;
    }

    /**
     * Adds AR effects in this order: scenes, borders, per-media filters, bubbles. For each entry,
     * every track found by family and name gets its own new effect, which is enabled and added to
     * the AR editor. A null track array skips the entry.
     */
    protected void fillEffects(MTMVTimeLine timeLine, MTFormulaModel model) {
        editor.getTimelineManager();

        //Fill scenes
        MTFormulaSceneModel[] sceneModels = model.getScenes();
        if (sceneModels != null) {
            for (MTFormulaSceneModel sceneModel : sceneModels) {
                MTITrack[] track = MTFormulaUtils.findTracks(timeLine, sceneModel.getModelFamily(), sceneModel.getModelName());
                if (track == null) {
                    continue;
                }
                for (MTITrack trackARI : track) {
                    // The track is cast to MTARITrack, so a track of another type would throw
                    // ClassCastException here.
                    MTARFilterEffect filter = MTARFilterEffect.createFromTrack(sceneModel.getConfigPath(), (MTARITrack) trackARI);
                    filter.setEnabled(true);
                    arEngine.addEffect(filter);
                }
            }
            LogHelper.debug("MTFormulaHelper", "fill scenes all right");
        }

        //Fill media ar effects
        if (model.getMedias() != null) {

            //Fill border
            if (model.getBorders() != null) {
                for (MTFormulaBorderModel bubble : model.getBorders()) {
                    MTITrack[] track = MTFormulaUtils.findTracks(timeLine, bubble.getModelFamily(), bubble.getModelName());
                    if (track == null) {
                        continue;
                    }
                    for (MTITrack trackARI : track) {
                        BorderEffect effect = BorderEffect.createWithTrack(bubble.getConfigPath(), (MTARITrack) trackARI);
                        effect.setEnabled(true);
                        arEngine.addEffect(effect);
                    }
                }
                LogHelper.debug("MTFormulaHelper", "fill borders all right");
            }

            //Fill filters
            for (int i = 0; i < model.getMedias().length; i++) {
                if (model.getMedias()[i].getFilter() != null) {
                    MTITrack[] track = MTFormulaUtils.findTracks(timeLine, model.getMedias()[i].getFilter().getModelFamily(), model.getMedias()[i].getFilter().getModelName());
                    if (track != null) {
                        for (MTITrack trackARI : track) {
                            MTARFilterEffect filter = MTARFilterEffect.createFromTrack(model.getMedias()[i].getFilter().getConfigPath(), (MTARITrack) trackARI);
                            filter.setEnabled(true);
                            arEngine.addEffect(filter);
                        }
                    }
                    LogHelper.debug("MTFormulaHelper", "fill filter all right");
                }
            }
        }

        //Fill bubbles
        if (model.getBubbles() != null) {
            for (MTFormulaBubbleModel bubble : model.getBubbles()) {
                MTITrack[] track = MTFormulaUtils.findTracks(timeLine, bubble.getModelFamily(), bubble.getModelName());
                if (track == null) {
                    continue;
                }
                // Type 1 makes text effects, 2 custom stickers and 3 AR stickers; any other type
                // adds nothing for that bubble.
                switch (bubble.getType()) {
                    case 1:
                        //Text
                        for (MTITrack trackARI : track) {
                            TextEffect effect = TextEffect.createForTrack(bubble.getConfigPath(), (MTARITrack) trackARI);
                            effect.setEnabled(true);
                            arEngine.addEffect(effect);
                        }
                        break;
                    case 2:
                        for (MTITrack trackARI : track) {
                            StickerEffect effect = StickerEffect.createFromTrack(bubble.getConfigPath(), (MTARITrack) trackARI, MTARStickerType.TYPE_CUSTOMER_STICKER);
                            effect.setEnabled(true);
                            arEngine.addEffect(effect);
                        }
                        break;
                    case 3:
                        for (MTITrack trackARI : track) {
                            StickerEffect effect = StickerEffect.createFromTrack(bubble.getConfigPath(), (MTARITrack) trackARI, MTARStickerType.TYPE_AR_STICKER);
                            // Detection is switched on in the sticker's range config before it is
                            // added, and only for this sticker type.
                            effect.getRangeConfig().configBindDetection(true);
                            effect.setEnabled(true);
                            arEngine.addEffect(effect);
                        }
                        break;
                    default:
                        break;
                }
            }
            LogHelper.debug("MTFormulaHelper", "fill bubbles all right");
        }
    }

    /**
     * For music, every matched track gets an effect from MusicEffectCreator, and a null result is
     * logged and skipped. For PIPs, every matched track gets its own clip from createPipClip, so
     * tracks never share a clip, and EffectHandle builds the effect from that clip and track. Both
     * loops pass each enabled effect to editor.isEffectValid.
     */
    protected void fillMusicAndPips(MTMVTimeLine timeLine, MTFormulaModel model) {
        //Fill musics
        if (model.getMusics() != null) {
            for (MTFormulaMusicModel musicModel : model.getMusics()) {
                MTITrack[] track = MTFormulaUtils.findTracks(timeLine, musicModel.getModelFamily(), musicModel.getModelName());
                if (track == null) {
                    continue;
                }
                for (MTITrack t : track) {
                    EffectBase musicEffect = MusicEffectCreator.create(musicModel.getConfigPath(), t);
                    if (musicEffect == null) {
                        LogHelper.warn("MTFormulaHelper", "fill music effect fail, " + musicModel.getConfigPath());
                        continue;
                    }
                    musicEffect.setEnabled(true);
                    editor.isEffectValid(musicEffect);
                }
            }
            LogHelper.debug("MTFormulaHelper", "fill musics all right");
        }

        //Fill pips
        if (model.getPIPs() != null) {
            for (MTFormulaPIPModel pip : model.getPIPs()) {
                MTITrack[] track = MTFormulaUtils.findTracks(timeLine, pip.getModelFamily(), pip.getModelName());
                if (track == null) {
                    continue;
                }
                for (MTITrack t : track) {
                    // An unknown resource type makes createPipClip throw, which stops fillFormula
                    // before the AR effects and setupPlayer run.
                    MTSingleMediaClip clip = createPipClip(pip);
                    if (clip == null) {
                        LogHelper.warn("MTFormulaHelper", "fill pip clip fail, " + pip.getConfigPath());
                        continue;
                    }
                    // Set before EffectHandle.create, so the clip passed in already carries its
                    // track's id.
                    clip.setClipId(t.getTrackID());
                    EffectBase pipEffect = EffectHandle.create(clip, t);

                    if (pipEffect == null) {
                        LogHelper.warn("MTFormulaHelper", "fill pip effect fail, " + pip.getConfigPath());
                        continue;
                    }
                    pipEffect.setEnabled(true);
                    editor.isEffectValid(pipEffect);
                }
            }
            LogHelper.debug("MTFormulaHelper", "fill pips all right");
        }
    }

    /**
     * The timeline is built first, since each later step looks its tracks up in it. Main clips go
     * to setupData before music, PIPs and AR effects are attached, and setupPlayer runs last, once
     * everything is in place.
     */
    public void fillFormula(MTFormulaModel model) {
        MTMVTimeLine timeLine = new MTFormulaMediaReader().createTimeLine(model);
        EditModel editModel = editor.getEditModel();

        // Canvas size is truncated to int, and the output width and height are set to the same
        // values; a 1080.5 by 1920 canvas gives 1080 by 1920 for both.
        editModel.setCanvasWidth((int) model.getCanvasSizeWidth());
        editModel.setCanvasHeight((int) model.getCanvasSizeHeight());
        editModel.setWidth(editModel.getCanvasWidth());
        editModel.setHeight(editModel.getCanvasHeight());

        List<MTMediaClip> clips = createMediaClips(timeLine, model);
        editor.setupData(clips, timeLine, false);

        fillMusicAndPips(timeLine, model);
        fillEffects(timeLine, model);

        editor.setupPlayer(timeLine, true);
    }
}
