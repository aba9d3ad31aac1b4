/*
 * Attaches effects to the timeline and detaches them, choosing a binding target from each effect's
 * range config: a PIP effect, one clip, several clips, the whole video or the canvas, with an
 * optional detection track. addEffect runs applyBinding before mixing in the effect's track, and
 * removeEffect takes the track out again and then removes snapshot child effects. For bind type 5,
 * bindMultiClipEffect clones the effect for each snapshot clip beside its target, and
 * snapshotEffectIds keeps the parent-to-children link that applySnapshotBindings uses to rebind or
 * remove those clones. requestSyncKeyFrame mirrors effect keyframes onto a single bound target.
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.listener.EffectCallback;
import com.renvozo.library.mtmediakit.listener.EffectListener;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.constants.MTMediaSpecialIdConstants;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.model.MTBeforeAfterSnapshotClipWrap;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.MTKeyFrameModel;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSnapshotClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTDetectionTrack;
import com.renvozo.media.mtmvcore.MTIEffectTrack;
import com.renvozo.media.mtmvcore.MTIMediaTrack;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特效功能，可处理特效的添加与删除
 *
 */
public class EffectEditor extends BaseAction {

    /**
     * Maps a parent effect's special id to the special ids of the clones made for its before and
     * after snapshot clips. It is filled in bindMultiClipEffect and read by applySnapshotBindings,
     * and an entry is dropped only when that method runs with needNotify true.
     */
    private Map<String, List<String>> snapshotEffectIds = new HashMap<>(1);

    public EffectEditor(MediaEditor editor) {
        super(editor);
    }

    /**
     * 移除一个特效
     *
     * @param effect effect
     */
    private void removeEffectCallback(BaseEffect effect) {
        // Passed as the listener from removeEffect, so each snapshot child found for a removed
        // parent also goes through removeEffect.
        removeEffect(effect);
    }


    /**
     * 添加特效
     *
     * @param iEffect IEffect
     * @return 是否添加成功
     */
    public boolean addEffect(EffectBase iEffect) {
        MTMVTimeLine duplicateTimeline = getTimeLine();
        // An invalid track, or an effect the editor already lists, is logged and rejected with
        // false before anything changes.
        if (!iEffect.isTrackValid()) {
            LogHelper.error("MTMediaEditor",
                    "cannot add music, is not valid:, path:" + iEffect.getConfigPath());
            return false;
        }
        if (editor.getEffects().contains(iEffect)) {
            LogHelper.error("MTMediaEditor",
                    "cannot add music, exist it:" + iEffect.getTrackId() + ", path:"
                            + iEffect.getConfigPath());
            return false;
        }
        // Only an effect whose isEnabled() is false is bound, has its track mixed into the
        // timeline and gets its keyframes updated; an enabled one is only added to the editor's
        // list. The cast requires a BaseEffect, and the result of applyBinding is not checked
        // before mixing.
        if (!iEffect.isEnabled()) {
            BaseEffect effect = (BaseEffect) iEffect;
            applyBinding(effect);
            duplicateTimeline.addMixTrack(effect.getTrack());
            effect.updateKeyFrames();
        }
        LogHelper.info("MTMediaEditor",
                "add effect:" + iEffect.getEffectType().name() + "," + iEffect.getTrackId() + ","
                        + iEffect.getConfigPath());
        editor.addEffect(iEffect);
        return true;
    }


    /**
     * 绑定到时间轴上的片段
     *
     * @param effect        effect
     * @param special       clip special
     * @param applyBindType 类型
     */
    public void bindToClip(BaseEffect<?, ?> effect, String special, int applyBindType) {
        // The cast throws for an editor that is not an MTMediaEditor, so the null check only
        // covers a missing editor.
        MTMediaEditor editor = (MTMediaEditor) this.editor;
        if (editor == null) {
            return;
        }
        // The special id is resolved to its clip wrap, and the default clip's id finds the
        // timeline track. The effect track is then bound with applyBindType and keyframe bind mode
        // 2, the mode used for single-target bindings; dynamic bindings use 1.
        int clipId = editor.getClipWrapById(special).getMediaClip().getDefClip().getClipId();
        MTITrack hitTrack = editor.getTrack(clipId);
        if (hitTrack == null) {
            LogHelper.error("MTMediaEditor",
                    "add fail, cannot find clip id: " + clipId);
            return;
        }
        ((MTIEffectTrack) effect.getTrack()).bind(hitTrack, applyBindType);
        ((MTIEffectTrack) effect.getTrack()).setKeyframeBindTrackMode(2);
    }

    /**
     * 绑定时间线
     *
     * @param effect effect
     * @return 是否成功
     */
    public boolean applyBinding(BaseEffect effect) {
        // Tracks that are not MTIEffectTrack need no binding and count as success.
        if (!(effect.getTrack() instanceof MTIEffectTrack)) {
            return true;
        }
        LogHelper.info("MTMediaEditor",
                "actionRange : " + effect.getRangeConfig().mActionRange);
        ((MTIEffectTrack) effect.getTrack()).applyEffectXComposite(effect.getRangeConfig().mEffectXComposite);
        // The composite setting applied just above stays on the track even when binding returns
        // false. The number of target ids read here decides the branch taken within each range.
        String[] bindMultiTargetSpecialIds = effect.getRangeConfig().mBindMultiTargetSpecialIds;
        MTDetectionTrack track = null;
        MTIEffectTrack effectTrack = null;
        switch (effect.getRangeConfig().mActionRange) {
            case RANGE_PIP:
                // PIP range needs exactly one target id. It is matched to a PIP effect by index,
                // and the effect track is bound to that effect's track with mBindType and keyframe
                // mode 2; no matching PIP effect gives false.
                if (ArrayUtils.isSingleSpecialId(bindMultiTargetSpecialIds)) {
                    int index = clipManager.findEffectIndex(editor.getEffects(), bindMultiTargetSpecialIds[0],
                            MTMediaEffectType.PIP);
                    EffectHandle pipEffect = (EffectHandle) editor
                            .getEffectOfType(index, MTMediaEffectType.PIP);
                    if (pipEffect == null) {
                        return false;
                    }
                    ((MTIEffectTrack) effect.getTrack()).bind(pipEffect.getTrack(),
                            effect.getRangeConfig().mBindType);
                    ((MTIEffectTrack) effect.getTrack()).setKeyframeBindTrackMode(2);
                    if (effect.getRangeConfig().mBindDetection) {
                        // A PIP effect gets its detection track only once: the track is bound to
                        // the PIP track, stored on the handle and mixed into the timeline, and
                        // later effects bound to that PIP reuse it.
                        if (!ArrayUtils.isValid(pipEffect.getDetectionTrack())) {
                            MTDetectionTrack detectionTrack = editor.getDetectEdit()
                                    .createDetectionTrack();
                            detectionTrack.bind(pipEffect.getTrack(),
                                    effect.getRangeConfig().mBindType);
                            pipEffect.setDetectionTrack(detectionTrack);
                            getTimeLine().addMixTrack(pipEffect.getDetectionTrack());
                        }
                        effectTrack = (MTIEffectTrack) effect.getTrack();
                        track = pipEffect.getDetectionTrack();
                    }
                } else {
                    LogHelper.error("MTMediaEditor",
                            "pipEffectId not allow bind: "
                                    + effect.getRangeConfig().mBindMultiTargetSpecialIds.length);
                    return false;
                }
                break;
            case RANGE_VIDEO:
                // One target id binds to that clip through applyEffectUpdate; several ids go
                // through applyEffectBinding with addEffect as the callback; no ids bind
                // dynamically to the whole video with keyframe mode 1.
                if (ArrayUtils.isSingleSpecialId(bindMultiTargetSpecialIds)) {
                    editor.applyEffectUpdate(effect, bindMultiTargetSpecialIds[0],
                            effect.getRangeConfig().mBindType);
                } else if (ArrayUtils.isMultiSpecialId(bindMultiTargetSpecialIds)) {
                    editor.applyEffectBinding(effect, bindMultiTargetSpecialIds, this::addEffect);
                } else {
                    ((MTIEffectTrack) effect.getTrack()).bindDynamic();
                    ((MTIEffectTrack) effect.getTrack()).setKeyframeBindTrackMode(1);
                }
                if (effect.getRangeConfig().mBindDetection) {
                    effectTrack = (MTIEffectTrack) effect.getTrack();
                    track = editor.getDetectEdit().getVideoDetectionTrack();
                }
                break;
            // Canvas range binds to no clip; only the optional shared canvas detection track
            // applies.
            case RANGE_CANVAS:
                if (effect.getRangeConfig().mBindDetection) {
                    effectTrack = (MTIEffectTrack) effect.getTrack();
                    track = editor.getDetectEdit().getCanvasDetectionTrack();
                }
                break;
            default:
                // Any range other than PIP, video and canvas throws instead of returning false.
                throw new RuntimeException("not support");
        }
        // 未要求绑定检测轨道
        if (effectTrack == null) {
            return true;
        }
        effectTrack.bindDetect(track);
        return true;
    }

    /**
     * 绑定多个片段
     *
     * @param effect   effect
     * @param special  clip special ids
     * @param callback 快照特效回调
     */
    public void bindMultiClipEffect(BaseEffect<?, ?> effect, String[] special,
            EffectCallback callback) {
        // The values from getClipIndices are used as clip ids for getTrack below. A null or empty
        // result aborts before anything is bound.
        MTMediaEditor editor = (MTMediaEditor) this.editor;
        if (editor == null) {
            return;
        }
        MTIMediaTrack[] tracks = new MTIMediaTrack[special.length];
        int[] index = editor.getClipIndices(special);
        if (index == null || index.length == 0) {
            LogHelper.error("MTMediaEditor", "bindMultiClipTracks fail, clipIds is null");
            return;
        }
        // Bind type 5 points the effect at the single clip's special id and binds it to the media
        // clip's default clip. Each existing before or after snapshot gets a clone aimed at it,
        // which is handed to callback. The clones' special ids are stored under the parent's id,
        // replacing any earlier list, and then the parent registers itself.
        if (effect.getRangeConfig().mBindType == 5) {
            MTBeforeAfterSnapshotClipWrap clipWrap = editor.getBeforeAfterSnapshot(index);
            if (clipWrap == null) {
                return;
            }
            effect.getRangeConfig()
                    .configBindMediaTargetSpecialId(clipWrap.getSingleClip().getSpecialId());
            bindToClip(effect, clipWrap.getMediaClip().getDefClip().getSpecialId(),
                    effect.getRangeConfig().mBindType);
            List<String> effectIds = new ArrayList<>();
            // Both neighbours are cast to MTSnapshotClip, so a neighbour of another class throws
            // ClassCastException.
            MTSingleMediaClip beforeSnapshot = (MTSnapshotClip) clipWrap.getBeforeSnapshot();
            if (beforeSnapshot != null) {
                BaseEffect newACEffect = effect.clone();
                newACEffect.getRangeConfig()
                        .configBindMediaTargetSpecialId(beforeSnapshot.getSpecialId());
                LogHelper.info("MTMediaEditor",
                        "addEffect, before snapshot, " + beforeSnapshot.getClipId());
                callback.onEffect(newACEffect);
                effectIds.add(newACEffect.getSpecialId());
            }
            MTSingleMediaClip afterSnapshot = (MTSnapshotClip) clipWrap.getAfterSnapshot();
            if (afterSnapshot != null) {
                BaseEffect newACEffect = effect.clone();
                newACEffect.getRangeConfig()
                        .configBindMediaTargetSpecialId(afterSnapshot.getSpecialId());
                LogHelper.info("MTMediaEditor",
                        "addEffect, after snapshot, " + afterSnapshot.getClipId());
                callback.onEffect(newACEffect);
                effectIds.add(newACEffect.getSpecialId());
            }
            snapshotEffectIds.put(effect.getSpecialId(), effectIds);
            effect.registerEffect();
        } else {
            // Every clip must map to an MTIMediaTrack; the first that does not aborts without
            // binding, and the tracks gathered so far are discarded. With all of them found, the
            // effect binds dynamically to the set with keyframe mode 1.
            for (int time = 0; time < index.length; time++) {
                int clipId = index[time];
                MTITrack hitTrack = editor.getTrack(clipId);
                if (hitTrack != null && hitTrack instanceof MTIMediaTrack) {
                    tracks[time] = (MTIMediaTrack) hitTrack;
                } else {
                    LogHelper.error("MTMediaEditor", "bindClipTracks fail," + clipId);
                    return;
                }
            }
            ((MTIEffectTrack) effect.getTrack()).bindDynamic(tracks);
            ((MTIEffectTrack) effect.getTrack())
                    .setKeyframeBindTrackMode(1);
        }
    }

    /**
     * Resolves the single target id. It gives bindTarget 1 with the clip wrap when a clip has that
     * special id, otherwise bindTarget 2 with the PIP effect bound to it, otherwise null; zero or
     * several target ids also give null.
     */
    public MTMediaSpecialIdConstants.BindInfo resolveBindTarget(BaseEffect<?, ?> effect) {
        if (!ArrayUtils.isSingleSpecialId(effect.getRangeConfig().mBindMultiTargetSpecialIds)) {
            return null;
        }
        String specialId = effect.getRangeConfig().mBindMultiTargetSpecialIds[0];
        MTClipWrap clipWrap = clipManager.getClipWrapBySpecialId(clips, specialId);
        if ((clipWrap != null ? 1 : -1) == 1) {
            MTMediaSpecialIdConstants.BindInfo bindInfo = new MTMediaSpecialIdConstants.BindInfo();
            bindInfo.bindTarget = 1;
            bindInfo.clipWrap = clipWrap;
            bindInfo.effectHandle = null;
            return bindInfo;
        } else {
            EffectHandle handle = (EffectHandle) editor
                    .findEffectBinding(specialId, MTMediaEffectType.PIP);
            if (handle != null) {
                MTMediaSpecialIdConstants.BindInfo bindInfo = new MTMediaSpecialIdConstants.BindInfo();
                bindInfo.bindTarget = 2;
                bindInfo.clipWrap = null;
                bindInfo.effectHandle = handle;
                return bindInfo;
            } else {
                return null;
            }
        }
    }

    /**
     * 移除特效
     *
     * @param effect effect
     * @return 移除结果
     */
    public boolean removeEffect(EffectBase effect) {
        // Null, invalid and unlisted effects fall through to one error log and false; only the
        // success path returns early.
        String reason = null;
        if (effect == null) {
            reason = "cannot remove effect, is null";
        } else if (!effect.isTrackValid()) {
            reason =
                    "cannot remove effect, is not valid: path:" + effect.getConfigPath();
        } else {
            List<EffectBase> effects = editor.getEffects();
            if (!effects.contains(effect)) {
                reason =
                        "cannot remove effect, is not exist path:" + effect.getConfigPath();
            } else {
                MTMVTimeLine duplicateTimeline = getTimeLine();
                // The effect leaves the editor's list first. A PIP effect then unbinds whatever is
                // bound to its special id, and the track leaves the timeline before the effect is
                // released.
                effects.remove(effect);
                LogHelper.info("MTMediaEditor",
                        "remove effect:" + effect.getEffectType().name() + ","
                                + effect.getTrackId() + "," + effect.getConfigPath());
                if (effect.getEffectType() == MTMediaEffectType.PIP) {
                    editor.unbindSpecialId(effect.getSpecialId());
                }
                BaseEffect handle = (BaseEffect) effect;
                handle.onAttached();
                duplicateTimeline.removeMixTrack(handle.getTrack());
                effect.release();
                // With needNotify true and needBind false, each listed snapshot child of a bind
                // type 5 parent is passed to removeEffectCallback and removed, and the parent's
                // snapshot entry is dropped.
                editor.getEffectEdit().applySnapshotBindings(editor.getEffects(), handle, true,
                        false,
                        this::removeEffectCallback);
                return true;
            }
        }
        LogHelper.error("MTMediaEditor", reason);
        return false;
    }

    /**
     * Removes the first effect whose track id matches, or returns false when none matches.
     * Returning at once keeps the loop from going on over the list that removeEffect has just
     * changed.
     */
    public boolean removeEffectById(int trackId) {
        List<EffectBase> allEffects = editor.getEffects();
        for (EffectBase effect : allEffects) {
            if (trackId == effect.getTrackId()) {
                return removeEffect(effect);
            }
        }
        return false;
    }

    /**
     * 刷新对应父特效的快照子特效
     *
     * @param effects effects
     * @param source  被刷新的父特效
     */
    public void refreshSnapshotBindings(List<? extends EffectBase> effects,
            BaseEffect<?, ?> source) {
        // Rebinds every snapshot child to the parent's current model without notifying. A null
        // listener is passed because the listener is only called when needNotify is true, and the
        // map entry is kept.
        applySnapshotBindings(effects, source, false, true, null);
    }


    /**
     * 特效添加关键帧时，同步到其绑定的片段或画中画。
     *
     * @param keyFrameModel 关键帧参数
     * @param effect        BaseEffect
     * @param bindInfo      绑定目标
     * @return 是否已处理
     */
    public boolean requestSyncKeyFrame(MTKeyFrameModel keyFrameModel,
            BaseEffect<?, ?> effect, MTMediaSpecialIdConstants.BindInfo bindInfo) {
        // Only effects bound to exactly one target can sync; otherwise debug builds throw and
        // other builds return false.
        if (!ArrayUtils.isSingleSpecialId(effect.getRangeConfig().mBindMultiTargetSpecialIds)) {
            if (LogHelper.isDebug()) {
                throw new RuntimeException("only bind single clip can requestSyncUpdateKeyFrame");
            }
            return false;
        }
        int bindTarget = bindInfo.bindTarget;
        MTClipWrap clipWrap = bindInfo.clipWrap;
        EffectHandle effectHandle = bindInfo.effectHandle;
        MTSingleMediaClip clip = null;
        // The clip comes from the wrap's default clip for target 1, or from the PIP handle's clip
        // for target 2. Any other target or a null clip ends with false.
        if (bindTarget == 1) {
            clip = clipWrap.getDefClip();
        } else if (bindTarget == 2) {
            clip = effectHandle.getSingleMediaClip();
        }
        if (bindTarget == -1 || clip == null) {
            return false;
        }

        int clipId = clip.getClipId();
        // Syncing only happens for a clip that already has keyframes.
        if (!clip.isExistKeyFrame()) {
            return false;
        }
        switch (keyFrameModel.getType()) {
            // Type 1 is the only handled type; other types do nothing but still return true.
            case 1:
                if (keyFrameModel.getTime() == null) {
                    throw new RuntimeException("add time is null");
                }
                // 因为effect的关键帧都是相对时间轴，与单个片段无关，所以需要加上其裁剪时间。
                long innerTime = ArrayUtils
                        .clampKeyframeTime(keyFrameModel.getTime() + clip.getStartTime(),
                                clip.getStartTime(), clip.getFileDuration());
                // innerTime shifts the effect's timeline time by the clip's start time and is then
                // clamped using the start time and file duration. For example, 500 on a clip
                // starting at 2000 becomes 2500 before clamping. A keyframe already at that time
                // is only logged.
                if (!clip.containsKeyframes(innerTime)) {
                    // For a clip target, the interpolated keyframe at innerTime is written back at
                    // its own time; for a PIP target, the handle's keyframe info at innerTime is
                    // synced. The effect is passed along in both cases.
                    if (bindTarget == 1) {
                        //根据apply的时间找到插值关键帧
                        MTITrack.MTTrackKeyframeInfo model =
                                editor.getClipFieldEdit()
                                        .getKeyframeAtTime(clipId, innerTime);
                        editor.getClipFieldEdit()
                                .addOrUpdateKeyframeByClipId(clipId, model.time, model, true,
                                        effect);
                    } else if (bindTarget == 2) {
                        MTITrack.MTTrackKeyframeInfo
                                eventKeyframe = (MTITrack.MTTrackKeyframeInfo) effectHandle.getKeyframeInfo(innerTime);
                        effectHandle.syncKeyframe(eventKeyframe, true, effect);
                    }
                } else {
                    LogHelper.info("MTMediaEditor", "exist key frame:" + innerTime);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 遍历父特效的所有快照子特效，逐个应用。
     */
    public void applySnapshotBindings(List<? extends EffectBase> effects, BaseEffect<?, ?> effect,
            boolean needNotify, boolean needBind, EffectListener listener) {
        //如果特效没有绑定就不处理
        if (effect.getRangeConfig().mBindMultiTargetSpecialIds == MTMediaSpecialIdConstants.DEFAULT_MULTI_SPECIAL_ID
                || effect
                .getRangeConfig().mBindType != 5) {
            return;
        }
        // The guard above compares with DEFAULT_MULTI_SPECIAL_ID by reference, and only bind type
        // 5 parents have children. The parent's own special id keys the lookup.
        String specialId = effect.getSpecialId();
        if (!snapshotEffectIds.containsKey(specialId)) {
            return;
        }
        List<String> childEffects = snapshotEffectIds.get(specialId);
        for (String childEffectId : childEffects) {
            BaseEffect newEffect = (BaseEffect) clipManager
                    .findEffectBySpecialId(effects, childEffectId);
            if (newEffect == null) {
                continue;
            }
            // Children missing from the effects list are skipped. With needNotify each found child
            // goes to the listener, and with needBind it is rebound to the parent's current model.
            if (needNotify) {
                listener.onEffectSelected(newEffect);
            }
            if (needBind) {
                newEffect.bindToEffect(effect, effect.buildModel());
            }
        }
        // The entry is dropped only on the notify path used by removeEffect, so
        // refreshSnapshotBindings keeps it for later calls.
        if (!needNotify || !snapshotEffectIds.containsKey(specialId)) {
            return;
        }
        snapshotEffectIds.remove(specialId);
    }
}
