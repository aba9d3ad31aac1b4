/*
 * Lets one clip be edited on its own temporary timeline and then carried back.
 * extractToTmpTimeline deep-copies the clip at an index and builds a one-clip timeline from it. It
 * then saves the editor's timeline, groups, clips and effects in the ori fields and empties the
 * editor. applyEffectToOriClips puts the edited copy back into the saved clips at the same index,
 * and applyEffectToOriEffects hands the copy's default clip to a matching PIP effect.
 * releaseTmpTimeline frees the temporary groups and timeline and drops the saved state. clipIndex
 * stays -1 while no extraction is active.
 */
package com.renvozo.library.mtmediakit.core;

import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.MediaKitUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 临时编辑助手
 */
public class TmpEditHelper {
    private static final String TAG = "MTTmpEditHelper";

    private MediaEditor editor;
    /**
     * The editor's timeline manager, fetched once in the constructor.
     */
    private ClipManager editorHelper;
    /**
     * Index in oriClips of the extracted clip. It is -1 when no extraction has succeeded and again
     * after releaseTmpTimeline.
     */
    private int clipIndex = -1;

    /**
     * 用于临时编辑的effect
     */
    private int effectId = -1;
    private boolean tmpEnabled = false;

    /**
     * Editor state saved by createTmpTimeline, restored through the getters below.
     */
    public MTMVTimeLine oriTimeline;
    public List<MTMVGroup> oriGroups = new ArrayList<>();
    public List<MTMediaClip> oriClips = new ArrayList<>();
    public List<EffectBase> oriEffectModels = new CopyOnWriteArrayList<>();

    /**
     * State of the temporary one-clip timeline.
     */
    public MTMVTimeLine tmpTimeline;
    public List<MTMVGroup> tmpGroups = new ArrayList<>();
    public List<MTMediaClip> tmpClips = new ArrayList<>();

    public TmpEditHelper(MediaEditor mediaEditor) {
        editor = mediaEditor;
        editorHelper = editor.getTimelineManager();
    }

    /**
     * Disabling clears only tmpClips. The temporary timeline and the saved ori state stay as they
     * are.
     */
    public void setTmpEnabled(boolean enabled) {
        this.tmpEnabled = enabled;
        if (!enabled) {
            tmpClips.clear();
        }
    }

    /**
     * 以片段的拷贝新建临时时间线，并保存原有的数据
     */
    private boolean createTmpTimeline(MTMediaClip clip) {
        List<MTMediaClip> clips = editor.getClips();
        List<MTMVGroup> groups = editor.getGroups();
        // The copy is deep, so edits on the temporary clip leave the original untouched until they
        // are applied back.
        MTMediaClip copyClip = MediaKitUtils.deepCopyClip(clip);
        List<EffectBase> effectModels = editor.getEffects();
        List<MTMediaClip> newClips = new ArrayList<>();
        newClips.add(copyClip);
        MTMVTimeLine timeLine = editor.getTimeLineFactory().createTimeLine(newClips, editor);
        // The timeline is checked before anything is saved, so on failure the editor keeps its
        // state and false is returned.
        if (!editorHelper.checkTimeLine(timeLine)) {
            return false;
        }
        oriTimeline = editor.getTimeLine();
        // The ori lists take copies of the editor's own lists because those lists are emptied
        // right after.
        oriGroups.clear();
        oriGroups.addAll(groups);
        oriClips.clear();
        oriClips.addAll(clips);
        oriEffectModels.clear();
        oriEffectModels.addAll(effectModels);
        editor.updateClips(null);
        editor.getValidGroups(false).clear();
        editor.getEffects().clear();
        editor.setTimeLine(null);
        tmpClips.clear();
        tmpClips.addAll(newClips);
        tmpTimeline = timeLine;
        return true;
    }

    /**
     * The index must be valid for both clips and groups, and clipIndex is stored only after the
     * temporary timeline is created.
     */
    public boolean extractToTmpTimeline(int clipIndex) {
        final long start = System.currentTimeMillis();
        LogHelper.d(TAG, "begin beforeCreateTmpTimeline");
        List<MTMediaClip> clips = editor.getClips();
        List<MTMVGroup> groups = editor.getGroups();
        if (!editorHelper.isClipIndexValid(clips, groups, clipIndex)) {
            LogHelper.w(TAG, "cannot extractToTmpTimeline, index:" + clipIndex);
            return false;
        }
        if (!createTmpTimeline(clips.get(clipIndex))) {
            LogHelper.w(TAG, "cannot create tmp timeline, index:" + clipIndex);
            return false;
        }
        this.clipIndex = clipIndex;
        LogHelper.d(TAG, "end beforeCreateTmpTimeline, " + (System.currentTimeMillis() - start) + "," + this.clipIndex);
        return true;
    }

    public MTMVTimeLine getOriTimeline() {
        // A timeline that fails isValidTimeLine throws a RuntimeException instead of being
        // returned.
        if (!ArrayUtils.isValidTimeLine(oriTimeline)) {
            throw new RuntimeException("ori timeline is not valid");
        }
        return oriTimeline;
    }

    public List<EffectBase> getOriEffectModels() {
        // The getters return copies, so callers cannot change the saved lists.
        return new CopyOnWriteArrayList<>(oriEffectModels);
    }

    public List<MTMediaClip> getOriClips() {
        return new ArrayList<>(oriClips);
    }

    public List<MTMediaClip> getTmpClips() {
        return new ArrayList<>(tmpClips);
    }

    public MTMVTimeLine getTmpTimeline() {
        if (!ArrayUtils.isValidTimeLine(tmpTimeline)) {
            throw new RuntimeException("tmp timeline is not valid");
        }
        return tmpTimeline;
    }

    public boolean isTmpTimelineEnabled() {
        return tmpEnabled;
    }

    public void backupOriGroups() {
        // The editor's current groups are recorded as tmpGroups before the original groups are
        // released.
        tmpGroups.clear();
        tmpGroups.addAll(editor.getGroups());
        if (editorHelper.releaseGroups(oriGroups)) {
            LogHelper.i(TAG, "release ori groups");
        }
    }

    public void releaseTmpTimeline() {
        LogHelper.d(TAG, "begin releaseTmpTimeline");
        // If checkTimeLine fails on the temporary timeline, nothing is released or cleared.
        if (!editorHelper.checkTimeLine(tmpTimeline)) {
            return;
        }
        if (editorHelper.releaseGroups(tmpGroups)) {
            LogHelper.i(TAG, "release tmp groups");
        }
        clipIndex = -1;
        if (tmpTimeline != null) {
            tmpTimeline.release();
            tmpTimeline = null;
            LogHelper.i(TAG, "release TmpTimeline obj");
        }
        // The editor is emptied again, and the saved ori state is then dropped.
        editor.updateClips(null);
        editor.getValidGroups(false).clear();
        editor.setTimeLine(null);
        if (oriGroups != null) {
            oriGroups.clear();
        }
        if (oriClips != null) {
            oriClips.clear();
        }
        if (oriEffectModels != null) {
            oriEffectModels.clear();
        }
        if (oriTimeline != null) {
            oriTimeline = null;
        }
        LogHelper.d(TAG, "releaseTmpTimeline");
    }

    /**
     * 恢复tmpModel至oriModels
     */
    public boolean applyEffectToOriEffects(List<EffectBase> tmpEffectModels) {
        boolean applied = false;
        if (!ArrayUtils.isValidIndex(effectId)) {
            return applied;
        }
        EffectBase targetEffectModel = null;
        for (EffectBase effectModel : tmpEffectModels) {
            if (effectModel.getTrackId() == effectId) {
                targetEffectModel = effectModel;
                break;
            }
        }
        MTMediaClip clip = tmpClips.get(0);
        if (targetEffectModel == null || clip == null) {
            LogHelper.w(TAG, "cannot applyEffectToOriEffectModels, effectId:" + effectId);
            return applied;
        }
        if ((targetEffectModel.getEffectType() == MTMediaEffectType.PIP)) {
            ((EffectHandle) targetEffectModel).setDefaultClip(clip.getDefClip());
        }
        effectId = -1;
        applied = true;
        return applied;
    }

    /**
     * 将tmpModel部分数据更新到oriModels
     */
    public boolean applyEffectToOriClips() {
        boolean applied = false;
        if (!ArrayUtils.isValidIndex(clipIndex)) {
            return applied;
        }
        MTMediaClip clip = editorHelper.findClip(oriClips, clipIndex);
        if (clip == null) {
            LogHelper.w(TAG, "cannot applyEffectToOriModels, index:" + clipIndex);
            return applied;
        }
        if (tmpClips.isEmpty()) {
            return applied;
        }
        MTMediaClip tmpClip = tmpClips.get(0);
        if (oriClips.set(clipIndex, tmpClip) != null) {
            applied = true;
        }
        LogHelper.d(TAG, "applyEffectToOriModels, index:" + clipIndex);
        return applied;
    }
}
