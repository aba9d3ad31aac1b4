/*
 * Holds the core editor state: the media clip list, one engine group per clip, the timeline built
 * from them, the list of effects, and ten edit actions kept by name. init must run first; it
 * creates the ClipManager and the actions. Each notify method then forwards clip, group, player,
 * track, save and cache events to every action. Lookups delegate to the ClipManager over the
 * current clips, groups or effects. Replacing or releasing the timeline stops playback and
 * releases all effects and groups before the timeline itself.
 */
package com.renvozo.library.mtmediakit.core;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.core.action.BaseAction;
import com.renvozo.library.mtmediakit.core.action.CanvasEdit;
import com.renvozo.library.mtmediakit.core.action.ClipEditor;
import com.renvozo.library.mtmediakit.core.action.ClipRemover;
import com.renvozo.library.mtmediakit.core.action.DeformationEdit;
import com.renvozo.library.mtmediakit.core.action.DetectEdit;
import com.renvozo.library.mtmediakit.core.action.EffectEditor;
import com.renvozo.library.mtmediakit.core.action.SpeedEditor;
import com.renvozo.library.mtmediakit.core.action.ToggleAction;
import com.renvozo.library.mtmediakit.core.action.TmpTimelineEditor;
import com.renvozo.library.mtmediakit.core.action.TmpTimelineState;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.listener.EffectCallback;
import com.renvozo.library.mtmediakit.model.MTBeforeAfterSnapshotClipWrap;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.utils.undo.UndoManager;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaEditor extends BaseEditor {

    /**
     * Engine groups, expected to stay one-to-one with clips; getValidGroups enforces matching
     * sizes.
     */
    protected List<MTMVGroup> groups;
    /**
     * Set by assignClips to the caller's own list, not a copy; null until clips are assigned.
     */
    protected List<MTMediaClip> clips;
    protected MTMVTimeLine timeLine;
    protected TimeLineFactory timeLineFactory;
    protected List<EffectBase> effects;
    protected DetectEdit detectEdit;
    protected TmpTimelineState videoTrimEdit;
    protected SpeedEditor speedEdit;
    protected ClipRemover toggleClipEdit;
    protected ClipEditor clipFieldEdit;
    protected CanvasEdit canvasEdit;
    protected EffectEditor effectEdit;
    protected DeformationEdit deformationEdit;
    protected ToggleAction undoActionEdit;
    protected TmpTimelineEditor tmpTimeLineEdit;
    /**
     * Every edit action under a fixed name. The notify methods and release iterate its values in
     * HashMap order, which is unspecified.
     */
    private Map<String, BaseAction> editsByName;

    public abstract void setup();

    public DetectEdit getDetectEdit() {
        return detectEdit;
    }

    public ClipRemover getToggleClipEdit() {
        return toggleClipEdit;
    }

    public ClipEditor getClipFieldEdit() {
        return clipFieldEdit;
    }

    public EffectEditor getEffectEdit() {
        return effectEdit;
    }

    /**
     * getEffectOfType is this method with shouldCheckTimeRange forced to true.
     */
    public <T extends EffectBase> T findEffectOfType(int index, MTMediaEffectType effectType, boolean shouldCheckTimeRange) {
        return timelineManager.findEffectByType(effects, index, effectType, shouldCheckTimeRange);
    }

    public <T extends EffectBase> T getEffectOfType(int index, MTMediaEffectType effectType) {
        return findEffectOfType(index, effectType, true);
    }

    /**
     * The result is cast unchecked to the caller's type, so a wrong T only fails where the value
     * is used.
     */
    public <T extends EffectBase> T getEffectAt(int index, boolean shouldCheckTimeRange) {
        EffectBase effectAt = timelineManager.findEffectAt(effects, index, shouldCheckTimeRange);
        return (T) (effectAt != null ? effectAt : null);
    }

    /**
     * Like most lookups below, returns null instead of throwing when the ClipManager does not
     * exist yet. getGroup, getEffectAt and the effect-type finders have no such guard.
     */
    public EffectBase findEffect(MTMediaEffectType type, String effectId) {
        return timelineManager == null ? null : timelineManager.findEffectById(effects, type, effectId);
    }

    public List<EffectBase> getEffects() {
        return effects;
    }

    public BaseEffect<?, ?> findEffectBinding(final String clipId, final MTMediaEffectType type) {
        return timelineManager == null ? null : timelineManager.findBoundEffect(effects, clipId, type);
    }

    public MTMVGroup getGroup(int index) {
        return timelineManager.getGroupAt(groups, index);
    }

    public List<MTMVGroup> getGroups() {
        return getValidGroups(true);
    }

    /**
     * With shouldCheck set, the timeline is checked and the group count must equal the clip count;
     * for example, 3 groups against 2 clips throws. Clips must be assigned first, or clips.size()
     * throws NullPointerException.
     */
    public List<MTMVGroup> getValidGroups(boolean shouldCheck) {
        if (shouldCheck) {
            timelineManager.checkTimeLine(timeLine);
            if (groups.size() != clips.size()) {
                throw new RuntimeException("invalid groups, MTMVGroup.size:" + groups.size() + ", Clips.size:" + clips.size());
            }
        }
        return groups;
    }

    public List<MTMediaClip> getClips() {
        return clips;
    }

    public MTSingleMediaClip getSingleClip(int index) {
        return timelineManager == null ? null : timelineManager.findSingleClip(clips, index);
    }

    public MTSingleMediaClip getClipAt(int index) {
        return timelineManager == null ? null : timelineManager.findSingleClipAt(clips, index);
    }

    public MTSingleMediaClip findClipById(String specialId) {
        return timelineManager == null ? null : timelineManager.findSingleClipBySpecialId(clips, specialId);
    }

    /* ------------------- interface part to ease use ------------------- */
    public String[] getSpecialIds(int[] indexArray) {
        return timelineManager == null ? null : timelineManager.toSpecialIds(clips, indexArray);
    }

    public int[] getClipIndices(String[] specialIds) {
        return timelineManager == null ? null : timelineManager.toClipIndices(clips, specialIds);
    }

    public MTClipWrap getClipWrapById(String id) {
        return timelineManager == null ? null : timelineManager.findClipWrap(clips, id);
    }

    public List<MTMediaClip> getClipsBySpecialId(String id) {
        return timelineManager == null ? null : timelineManager.findClipsBySpecialId(clips, id);
    }
    /* ------------------- interface part to ease use ------------------- */

    public TimeLineFactory getTimeLineFactory() {
        return timeLineFactory;
    }

    /**
     * @return MTMVTimeLine
     */
    public MTMVTimeLine getTimeLine() {
        // Returns null both before init and when the ClipManager finds the timeline invalid, so
        // callers must handle null.
        if (timelineManager == null) {
            return null;
        }
        if (!timelineManager.isValidTimeLine(timeLine)) {
            return null;
        }

        return timeLine;
    }

    public long getDuration() {
        // Needs a valid timeline; a null from getTimeLine makes this throw NullPointerException.
        MTMVTimeLine timeline = getTimeLine();
        return timeline.getDuration();
    }

    public MTITrack getTrack(int index) {
        return timelineManager == null ? null : timelineManager.getTrackAt(groups, index);
    }

    public void initDetectEdit(MTMediaManager session, MediaConfig config) {
        detectEdit.initDetect(session, config);
    }

    public void notifyTrackChanged(MTITrack mtiTrack, int oldLogicIndex, int newLogicIndex, int groupIndex) {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onTrackChanged(mtiTrack, oldLogicIndex, newLogicIndex, groupIndex);
        }
    }

    /**
     * Must run before other calls. It creates the group and effect lists, the ClipManager and
     * every action, each given this editor. effects is a CopyOnWriteArrayList, so loops over it
     * see a snapshot and are not disturbed by changes made inside them. The final notify hands the
     * still-empty group list to all actions.
     */
    public void init() {
        groups = new ArrayList<>();
        effects = new CopyOnWriteArrayList<>();
        timelineManager = new ClipManager();
        new MTMediaBootstrap();
        new UndoManager();
        editsByName = new HashMap<>(9);
        detectEdit = new DetectEdit(this);
        editsByName.put("MTDetectEdit", detectEdit);
        videoTrimEdit = new TmpTimelineState(this);
        editsByName.put("MTVideoTrimEdit", videoTrimEdit);
        speedEdit = new SpeedEditor(this);
        editsByName.put("MTSpeedEdit", speedEdit);
        toggleClipEdit = new ClipRemover(this);
        editsByName.put("MTToggleClipEdit", toggleClipEdit);
        clipFieldEdit = new ClipEditor(this);
        editsByName.put("MTClipFieldEdit", clipFieldEdit);
        canvasEdit = new CanvasEdit(this);
        editsByName.put("MTCanvasEdit", canvasEdit);
        effectEdit = new EffectEditor(this);
        editsByName.put("MTEffectEdit", effectEdit);
        undoActionEdit = new ToggleAction(this);
        editsByName.put("MTUndoActionEdit", undoActionEdit);
        tmpTimeLineEdit = new TmpTimelineEditor(this);
        editsByName.put("MTTmpTimeLineEdit", tmpTimeLineEdit);
        deformationEdit = new DeformationEdit(this);
        editsByName.put("MTDeformationEdit", deformationEdit);
        notifyGroupsChanged(groups);
    }

    public boolean isPlayerReleased() {
        return playerController == null
                || playerController.isReleased();
    }

    /**
     * Does nothing unless the current timeline is valid. Playback stops first, then effects are
     * released and emptied, then groups are released, and only then is the timeline itself
     * released and set to null.
     */
    protected void releaseTimeLine() {
        if (!timelineManager.isValidTimeLine(timeLine)) {
            return;
        }
        long start = System.currentTimeMillis();
        // Needs playerController to be set; a null controller throws here.
        playerController.stopPlayback();

        if (effects != null) {
            for (EffectBase effect : effects) {
                effect.release();
            }
            effects.clear();
            LogHelper.info("MTMediaEditor", "clear effects");
        }

        if (timelineManager.releaseGroups(groups)) {
            LogHelper.info("MTMediaEditor", "release Groups");
        }

        if (timeLine != null) {
            timeLine.release();
            timeLine = null;
            LogHelper.info("MTMediaEditor", "releaseTimeline");
        }
        long cost = System.currentTimeMillis() - start;
        LogHelper.info("MTMediaEditor", "action release Timeline:" + cost);
    }

    /**
     * Removes every effect bound to this special id. The inner break stops after the first match,
     * so an effect that lists the id twice is removed only once.
     */
    public void unbindSpecialId(String specialId) {
        for (EffectBase effect : getEffects()) {
            BaseEffect<?, ?> baseEffect = (BaseEffect<?, ?>) effect;
            for (String itemId : baseEffect.getRangeConfig().mBindMultiTargetSpecialIds) {
                if (itemId.equals(specialId)) {
                    effectEdit.removeEffect(baseEffect);
                    break;
                }
            }
        }
    }

    public void addEffect(EffectBase baseEffect) {
        effects.add(baseEffect);
    }

    /**
     * A null or empty list counts as empty, which skips initClips and just stores the list; for
     * example, an empty list is assigned as-is.
     */
    void updateClips(List<MTMediaClip> mediaClips) {
        boolean isEmpty;
        if (mediaClips == null) {
            isEmpty = true;
        } else {
            isEmpty = mediaClips.isEmpty();
        }
        setMediaClips(mediaClips, isEmpty);
    }

    /**
     * isEmpty comes from the caller. When it is false, the list must be non-empty (an empty list
     * throws, and a null one throws NullPointerException), and the ClipManager initialises it
     * before it is assigned.
     */
    public void setMediaClips(List<MTMediaClip> mediaClips, boolean isEmpty) {
        if (!isEmpty) {
            if (mediaClips.isEmpty()) {
                throw new RuntimeException("mediaClips is not valid");
            }
            timelineManager.initClips(mediaClips);
        }
        assignClips(mediaClips);
        LogHelper.debug("MTMediaEditor", "setMediaClips");
    }

    /**
     * Stores the reference and tells every action about the new clips, even when the list is null.
     */
    public void assignClips(List<MTMediaClip> mediaClips) {
        clips = mediaClips;
        notifyClipsChanged(mediaClips);
    }

    public void notifyClipsChanged(List<MTMediaClip> mediaClips) {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onClipsChanged(mediaClips);
        }
    }

    public void notifyGroupsChanged(List<MTMVGroup> mvGroupList) {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onGroupsChanged(mvGroupList);
        }
    }

    /**
     * The controller is stored before notifying, so actions that read the editor's controller
     * during the notification see the new one.
     */
    public void setPlayerController(MediaKitPlayer mediaKitPlayer) {
        this.playerController = mediaKitPlayer;
        notifyPlayerChanged(mediaKitPlayer);
    }

    public void notifyPlayerChanged(MediaKitPlayer mediaKitPlayer) {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onPlayerChanged(mediaKitPlayer);
        }
    }

    /**
     * Null falls back to a DefaultTimeLineFactory, so the field is non-null after this call.
     */
    public void setTimeLineFactory(TimeLineFactory timeLineFactory) {
        this.timeLineFactory = timeLineFactory == null ? new DefaultTimeLineFactory() : timeLineFactory;
    }

    /**
     * Order matters. Actions get onRelease first, then the base class destroys the player and
     * drops the model and context, then the factory is dropped and the timeline released. For a
     * valid timeline, that step calls stopPlayback on the already-destroyed controller. Clearing
     * clips empties the list the caller handed in, since it is stored by reference.
     * assignClips(null) then tells the actions there are no clips.
     */
    @Override
    protected void release() {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onRelease();
        }
        super.release();
        if (timeLineFactory != null) {
            timeLineFactory = null;
        }
        releaseTimeLine();
        if (clips != null) {
            clips.clear();
            assignClips(null);
        }
        LogHelper.info("MTMediaEditor", "onRelease");
    }

    /**
     * setup timeline
     *
     * @param timeLine timeline
     */
    void setTimeLine(MTMVTimeLine timeLine) {
        // A non-null timeline is checked and the old one released (stopping playback and releasing
        // effects and groups) before the swap, and then the player refreshes its project. Null
        // skips all of that and only clears the field.
        boolean isEmpty = (timeLine == null);
        if (!isEmpty) {
            timelineManager.checkTimeLine(timeLine);
            releaseTimeLine();
        }
        this.timeLine = timeLine;

        if (!isEmpty) {
            playerController.refreshProject();
        }
    }

    /**
     * Fans save preparation out to every action; it does not call the core's prepareSave.
     */
    public void prepareSaveAll() {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onPrepareSave();
        }
    }

    public void purgeNoGLCacheAll() {
        for (BaseAction baseAction : editsByName.values()) {
            baseAction.onPurgeNoGLCache();
        }
    }

    /**
     * Binds the effect to one clip, by special id, through the effect action.
     */
    public void applyEffectUpdate(final BaseEffect<?, ?> baseEffect, final String clipId, final int subEffectIndex) {
        effectEdit.bindToClip(baseEffect, clipId, subEffectIndex);
    }

    /**
     * Binds one effect to several clips at once; the callback is passed through to EffectEditor.
     */
    public void applyEffectBinding(final BaseEffect<?, ?> baseEffect, final String[] specialIds, final EffectCallback mtEffectCallback) {
        effectEdit.bindMultiClipEffect(baseEffect, specialIds, mtEffectCallback);
    }

    /**
     * Returns false before init; otherwise the ClipManager decides whether clipIndex exists.
     */
    public boolean hasClip(int clipIndex) {
        return timelineManager == null ? false : timelineManager.hasClip(clips, clipIndex);
    }

    public MTBeforeAfterSnapshotClipWrap getBeforeAfterSnapshot(int[] indexArray) {

        return timelineManager == null ? null : timelineManager.createBeforeAfterSnapshot(clips, indexArray);
    }

    /**
     * Package-private, so only classes in this package can extend MediaEditor directly.
     */
    MediaEditor() {

    }
}
