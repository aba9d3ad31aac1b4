/*
 * Singleton that builds the AR editor, transition editor and animation manager, configures the
 * shared AR runtime, and answers media-kit editing callbacks. Calls follow an order: initManagers
 * creates the editors, then init gives the editor its config and a configuration built once from
 * the app context, and the timeline, track and player callbacks forward to the editors or throw if
 * initManagers has not run. onEffectUpdate finds a clip's filter and text effects and applies a
 * keyframe change to each. onClear tears the editors down and drops the configuration so the next
 * init rebuilds it.
 */
package com.renvozo.library.mtmediakit.ar;

import com.renvozo.library.mtmediakit.ar.animation.AnimationManager;
import com.renvozo.library.mtmediakit.ar.manager.EffectManager;
import com.renvozo.library.mtmediakit.ar.editor.AREffectEditor;
import com.renvozo.library.mtmediakit.ar.effect.model.ARConfig;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARBaseEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARFilterEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.TextEffect;
import com.renvozo.library.mtmediakit.ar.transition.TransitionEditor;
import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.core.EditCallback;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.MediaKitUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.utils.undo.UndoManager;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.mvar.MTARConfiguration;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * AR管理类
 */
public class ARManager implements EditCallback {
    private TransitionEditor transitionManager;
    private AnimationManager animationManager;
    private EffectManager effectManager;
    private static ARManager instance;
    private AREffectEditor arEditor;
    private MTARConfiguration configuration;

    /**
     * Synchronized so concurrent first calls share one instance rather than each creating its own.
     */
    public static synchronized ARManager getInstance() {
        if (instance == null) {
            instance = new ARManager();
        }
        return instance;
    }

    /**
     * Needs initManagers first, as arEditor is used without a null check, and config.appContext
     * must be non-null on the first call. While configuration is set, later calls skip the block
     * and only push the new config.
     */
    public void init(ARConfig config) {
        if (configuration == null) {
            configuration = MTARConfiguration.getInstance();
            configuration.setContext(config.appContext);
            configuration.setTouchEventFlags(2);
            configuration.setAssetManager(config.appContext.getAssets());
            configuration.setBuiltinDirectory("ARKernelBuiltin");
            configuration.setBuiltinDirectory(2, "");
            configuration.setEnableARLayerLimitArea(false);
            LogHelper.log("MTARManager", "init ar configuration");
        }
        arEditor.setEffectConfig(config);
        arEditor.setConfiguration(configuration);
        LogHelper.log("MTARManager", "initAREditor");
    }

    /**
     * Every call replaces the editors with new instances; the transition editor and the
     * UndoManager receive this manager.
     */
    public void initManagers() {
        MediaKitUtils.prepare();
        effectManager = new EffectManager();
        arEditor = new AREffectEditor();
        transitionManager = new TransitionEditor(this);
        animationManager = new AnimationManager();
        effectManager = new EffectManager();
        new UndoManager(this, transitionManager, animationManager);
        LogHelper.log("MTARManager", "initManager");
    }

    public AREffectEditor getArEditor() {
        return arEditor;
    }

    @Override
    public void onPrepare() {
        if (arEditor != null) {
            arEditor.removeAllEffects();
        }
    }

    @Override
    public void onTimeLineChanged(MTMVTimeLine timeLine) {
        // Throws until initManagers has run; the transition and animation managers used below are
        // created in that same call.
        if (arEditor == null) {
            throw new RuntimeException("set timeline fail, init arEditor first");
        }
        arEditor.setTimeLine(timeLine);
        transitionManager.setTimeline(timeLine);
        animationManager.setTimeLine(timeLine);
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onClear() {
        // Releases animations, clears transitions, then destroys the editor and its configuration;
        // nulling configuration makes the next init call MTARConfiguration.getInstance again and
        // reapply its settings.
        if (animationManager != null) {
            animationManager.release(true);
        }
        if (transitionManager != null) {
            transitionManager.clearAllTransitions();
        }
        if (arEditor != null) {
            arEditor.destroyEditor();
            arEditor.destroyConfiguration();
        }
        configuration = null;
        LogHelper.log("MTARManager", "onDestroyMediaKit");
    }

    @Override
    public boolean onEffectUpdate(String clipId, int clipType, Long effectTime, Long effectDuration, MTITrack.MTTrackKeyframeInfo keyframeInfo, BaseEffect<?, ?> byEffect, int trackUpdateFlag) {
        // A false result means nothing was updated: no editor, no clip found, keyframes off, or a
        // time outside the file.
        if (isEditorUnavailable()) {
            return false;
        }
        // effect time relative to the clip start, clamped to the clip range
        Long clipEffectTime = null;
        MTMediaClip mediaClip = null;
        MTSingleMediaClip singleMediaClip = null;
        // Type 2 resolves the clip through the PIP effect registered under clipId, type 1 through
        // its media clip's default clip; any other type leaves singleMediaClip null and returns
        // false.
        if (clipType == 2) {
            EffectHandle pipEffectHandle = (EffectHandle) ((MTMediaEditor) arEditor.getEditorRef().get()).findEffect(MTMediaEffectType.PIP, clipId);
            if (null != pipEffectHandle) {
                singleMediaClip = pipEffectHandle.getSingleMediaClip();
            }
        } else if (clipType == 1) {
            mediaClip = EffectHandle.getMediaClip(clipId);
            if (null != mediaClip) {
                singleMediaClip = mediaClip.getDefClip();
            }
        }

        if (null == singleMediaClip || !singleMediaClip.getEnableKeyframe()) {
            return false;
        }

        // A null effectTime passes and leaves clipEffectTime null. Example: start 2000, end 6000,
        // a file of 8000; effectTime 3500 gives 1500, 7000 gives 5000 clamped to 4000, and 9000
        // returns false.
        if (null != effectTime) {
            if (!ArrayUtils.isInRange(effectTime, 0L, singleMediaClip.getFileDuration())) {
                return false;
            }
            clipEffectTime = ArrayUtils.clamp(effectTime - singleMediaClip.getStartTime(), 0L,
                    singleMediaClip.getEndTime() - singleMediaClip.getStartTime());
        }

        MediaEditor mediaEditor = (MTMediaEditor) arEditor.getEditorRef().get();
        // Only filter and text effects attached to this clip are collected.
        Set<MTAREffectType> filterEffects = new HashSet<>(0);
        filterEffects.add(MTAREffectType.TYPE_FILTER);
        filterEffects.add(MTAREffectType.TYPE_TEXT);
        List list = EffectHandle.findEffectsOfClip(mediaEditor.getEffects(), clipId, filterEffects);
        for (ListIterator<MTARBaseEffect> iterator = (ListIterator) list.listIterator(); iterator.hasNext(); ) {
            final MTARBaseEffect arEffect = iterator.next();
            // && binds tighter than ||, so this drops from the list the effect that caused the
            // update and any effect with an invalid track.
            if (byEffect != null && byEffect == arEffect || !arEffect.isTrackValid()) {
                iterator.remove();
                continue;
            }

            // Flag 3 removes the keyframe at the clip-relative time, 4 clears them all, and 1
            // refreshes. Other flags change nothing, yet the method still returns true.
            if (trackUpdateFlag == 3) {
                // Flags 3 and 1 need a time, but the null check runs per effect, so an empty list
                // returns true even when effectTime is null.
                if (effectTime == null) {
                    throw new RuntimeException("add time is null");
                }
                arEffect.seekKeyFrame(clipEffectTime);
            } else if (trackUpdateFlag == 4) {
                arEffect.hasKeyFrames();
            } else if (trackUpdateFlag == 1) {
                if (effectTime == null) {
                    throw new RuntimeException("add time is null");
                }

                // Filter and text effects get the absolute effectTime here, unlike flag 3, which
                // uses clipEffectTime.
                if (arEffect.getArEffectType() == MTAREffectType.TYPE_FILTER) {
                    ((MTARFilterEffect) arEffect).convertTime(effectTime);
                }

                if (arEffect.getArEffectType() == MTAREffectType.TYPE_TEXT) {
                    ((TextEffect) arEffect).convertTime(effectTime);
                }
            }

        }
        // True whenever the clip checks passed, even if no effect was changed.
        return true;
    }

    /**
     * check editor is recycled
     */
    public boolean isEditorUnavailable() {
        // True when initManagers never ran or the editor reports itself gone.
        return arEditor == null || arEditor.isEditorGone();
    }

    @Override
    public void onTrackChanged(MTITrack track, int operate, int index, int pipPosition) {
        // Throws until initManagers has run; otherwise the change is handed to the editor's
        // queueTrackUpdate.
        if (arEditor == null) {
            throw new RuntimeException("set timeline fail, init arEditor first");
        }
        arEditor.queueTrackUpdate(track, operate, index, pipPosition);
    }

    @Override
    public void onPlayerChanged(MediaKitPlayer newPlayer) {
        // initManagers sets transitionManager after arEditor, so a non-null transitionManager
        // means arEditor was created too.
        if (transitionManager == null) {
            throw new RuntimeException("set timeline fail, init arEditor first");
        }
        arEditor.attachSession(newPlayer);
        transitionManager.setPlayer(newPlayer);
        animationManager.setPlayer(newPlayer);
    }

}
