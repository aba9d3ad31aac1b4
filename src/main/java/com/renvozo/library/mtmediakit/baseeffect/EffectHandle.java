package com.renvozo.library.mtmediakit.baseeffect;

import com.renvozo.library.mtmediakit.ar.effect.model.MTARBaseEffect;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.library.mtmediakit.model.timeline.MTPipModel;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.CloneUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A picture-in-picture effect: a clip of its own shown over the main video on its own track.
 */
public class EffectHandle extends BaseEffect<MTITrack, MTPipModel> {
    private static final String TAG = "MTPipEffect";
    private MTSingleMediaClip clip;

    protected EffectHandle(MTPipModel model, MTITrack track, MTSingleMediaClip clip) {
        super(model, track, new MTRangeConfig(), MTMediaEffectType.PIP.name());
        this.clip = clip;
        setEffectType(MTMediaEffectType.PIP);
    }

    /**
     * A picture-in-picture effect over the track that plays the clip; null when the track is not valid.
     */
    public static EffectHandle create(MTSingleMediaClip clip, MTITrack track) {
        MTPipModel model = (MTPipModel) createModel(MTMediaEffectType.PIP, clip.getPath(), track,
                track == null ? 0 : track.getStartPos(), track == null ? clip.getDuration() : track.getDuration());
        EffectHandle effect = new EffectHandle(model, track, clip);
        if (!effect.isTrackValid()) {
            LogHelper.warn(TAG, "cannot create pip effect, track is not valid");
            return null;
        }
        return effect;
    }

    @Override
    protected MTITrack createTrack(MTPipModel model) {
        return null;
    }

    @Override
    public <T extends com.renvozo.library.mtmediakit.model.timeline.MTBaseEffectModel> T createModel() {
        return (T) fillModel(model);
    }

    /**
     * The copy shows its own copy of the clip on a track of its own, over the same time.
     */
    @Override
    public BaseEffect clone() {
        MTSingleMediaClip copy = CloneUtils.deepCopy(clip, clip.getClass());
        MTITrack copyTrack = MTMVTrack.create(copy.getPath(), getStartPos(), getDuration(), copy.getStartTime());
        copy.setClipId(copyTrack.getTrackID());
        return create(copy, copyTrack);
    }

    /**
     * The clip the effect shows.
     */
    public MTSingleMediaClip getSingleMediaClip() {
        return clip;
    }

    public void setDefaultClip(MTSingleMediaClip clip) {
        this.clip = clip;
    }

    /**
     * Shown once its track is there and its clip is set.
     */
    public boolean isReady() {
        return isTrackValid() && clip != null;
    }

    /**
     * Takes a keyframe from a bound effect onto the picture-in-picture track, and into its model when asked.
     */
    public boolean syncKeyframe(MTITrack.MTTrackKeyframeInfo info, boolean refreshModel, BaseEffect<?, ?> from) {
        if (info == null || !isTrackValid()) {
            return false;
        }
        boolean added = getTrack().addKeyframeWithInfo(info);
        if (added && refreshModel) {
            refreshKeyframeModels(null, getTrack());
        }
        return added;
    }

    /**
     * The media clip of the editor whose special id is the given one, or null.
     */
    public static MTMediaClip getMediaClip(String clipId) {
        MTMediaEditor editor = MTMediaManager.getInstance().getEditor();
        MTClipWrap wrap = editor == null ? null : editor.getClipWrapById(clipId);
        return wrap == null ? null : wrap.getMediaClip();
    }

    /**
     * The AR effects of the given types that are bound to the clip, in a new list.
     */
    public static List<MTARBaseEffect<?, ?>> findEffectsOfClip(List<EffectBase> effects, String clipId,
                                                             Set<MTAREffectType> types) {
        List<MTARBaseEffect<?, ?>> found = new ArrayList<>();
        for (EffectBase effect : effects) {
            if (effect instanceof MTARBaseEffect) {
                MTARBaseEffect<?, ?> arEffect = (MTARBaseEffect<?, ?>) effect;
                if (types.contains(arEffect.getArEffectType())
                        && Arrays.asList(arEffect.getRangeConfig().mBindMultiTargetSpecialIds).contains(clipId)) {
                    found.add(arEffect);
                }
            }
        }
        return found;
    }
}
