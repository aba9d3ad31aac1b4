/*
 * Removes a clip by id from the editor's clip list and drops its group from the timeline, then
 * cascades. Removing an ordinary clip pulls out every other clip that shares its special id, and
 * removing a snapshot clip pulls out the snapshot clips on either side of it. removeClip and
 * removeClipsBySpecialId call each other for this cascade, working on the clips and groups lists
 * and the clipManager inherited from BaseAction. Effects bound to the removed clip's special id
 * are unbound last.
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.model.MTBeforeAfterSnapshotClipWrap;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.List;

/**
 * 删除功能, 可根据片段id删除
 *
 */
public class ClipRemover extends BaseAction {


    public ClipRemover(MediaEditor editor) {
        super(editor);
    }

    /**
     * Each match is removed through removeClip using its default clip's id, and the results of
     * those calls are ignored.
     */
    void removeClipsBySpecialId(String specialId) {
        List<MTMediaClip> specialClips = clipManager.findClipsBySpecialId(clips, specialId);
        if (specialClips == null || specialClips.isEmpty()) {
            return;
        }
        // 清理关联该specialId的片段
        for (MTMediaClip clip : specialClips) {
            removeClip(clip.getDefClip().getClipId());
        }
    }

    /**
     * 移除指定剪辑片段
     *
     * @param clipId 片段id
     * @return 移除是否成功
     */
    public boolean removeClip(int clipId) {
        if (!ArrayUtils.isClipIdValid(clipId)) {
            return false;
        }
        // The wrap is read before removeClipWrap runs, so its single clip and its neighbouring
        // snapshots stay reachable for the cascade below.
        MTBeforeAfterSnapshotClipWrap clipWrap = clipManager.getBeforeAfterWrap(clips, clipId);
        if (clipWrap == null) {
            return false;
        }
        MTSingleMediaClip removeClip = clipWrap
                .getSingleClip();
        MTMVTimeLine duplicateTimeline = getTimeLine();
        clipManager.removeClipWrap(clips, clipId);
        MTMVGroup group = clipManager.findGroupByClipId(groups, clipId);
        // 清理时间轴轨道
        if (group != null) {
            // A false return here or at the timeline step leaves the clip wrap already removed
            // from clips, and the group is not released.
            if (!groups.remove(group)) {
                return false;
            }
            if (!duplicateTimeline.removeGroup(group)) {
                return false;
            }
            group.release();
        }
        // 清理关联片段：snapshot片段清理前后的snapshot
        if (removeClip != null) {
            if (removeClip.getType() != MTMediaClipType.TYPE_SNAPSHOT) {
                removeClipsBySpecialId(removeClip.getSpecialId());
            } else if (removeClip.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
                MTSingleMediaClip beforeSnapshot = clipWrap.getBeforeSnapshot();
                if (beforeSnapshot != null && beforeSnapshot.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
                    removeClip(beforeSnapshot.getClipId());
                }
                MTSingleMediaClip afterSnapshot = clipWrap.getAfterSnapshot();
                if (afterSnapshot != null && afterSnapshot.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
                    removeClip(afterSnapshot.getClipId());
                }
            }

        }
        // 解除绑定该片段的特效
        if (removeClip != null) {
            editor.unbindSpecialId(removeClip.getSpecialId());
        }
        return true;
    }
}
