/*
 * Moves one media clip onto a temporary timeline for separate editing, then swaps the original
 * timeline back. beginTmpTimeline extracts the clip, loads the temporary clips and timeline into
 * the editor and player, and sets the enabled flag. restoreTimeline carries the edits back,
 * releases the temporary timeline and reloads the original clips, timeline and effects. Both
 * require the main thread and a ready editor, and the enabled flag allows only one temporary
 * timeline at a time.
 */
package com.renvozo.library.mtmediakit.core.action;

import android.os.Looper;

import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.core.TmpEditHelper;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.List;

public class TmpTimelineEditor extends BaseAction {

    /**
     * Holds the temporary and the original timeline data, plus the enabled flag that both public
     * methods check.
     */
    protected TmpEditHelper tmpTimeline;

    public TmpTimelineEditor(MediaEditor editor) {
        super(editor);
        tmpTimeline = new TmpEditHelper(editor);
    }

    private boolean commitTmpTimeline() {
        if (isDestroyed()) {
            return false;
        }
        MTMVTimeLine mTMVTimeline = tmpTimeline.getTmpTimeline();
        List<MTMediaClip> clips = tmpTimeline.getTmpClips();
        MTMediaEditor editor = (MTMediaEditor) this.editor;
        // The editor and player switch to the temporary clips and timeline before the original
        // groups are backed up.
        editor.setupData(clips, mTMVTimeline, true);
        editor.setupPlayer(tmpTimeline.getTmpTimeline(), false);
        tmpTimeline.backupOriGroups();
        return true;
    }

    /**
     * 为指定片段创建临时时间轴，不影响原始时间轴。
     *
     * @param clipId 片段id
     */
    public boolean beginTmpTimeline(int clipId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("only allow main thread");
        }
        if (isDestroyed()) {
            return false;
        }
        if (tmpTimeline.isTmpTimelineEnabled()) {
            LogHelper.error("MTMediaEditor", "not allow create tmp timeline");
            return false;
        }
        MTClipWrap wrap = clipManager.getClipWrapByClipId(clips, clipId);
        if (wrap == null) {
            return false;
        }
        // Only the media clip index decides what is extracted.
        int mediaClipIndex = wrap.getMediaClipIndex();
        wrap.getSingleClipIndex();

        if (!((MTMediaEditor) editor).isEditorReady()) {
            return false;
        }

        // resolveMVSize runs both after a failed extraction and on success.
        if (!tmpTimeline.extractToTmpTimeline(mediaClipIndex)) {
            ((MTMediaEditor) editor).resolveMVSize();
            return false;
        }

        commitTmpTimeline();
        tmpTimeline.setTmpEnabled(true);

        LogHelper.debug("MTMediaEditor", "beginTmpTimeline");
        ((MTMediaEditor) editor).resolveMVSize();
        return true;
    }

    /**
     * 恢复原始时间轴，通过beginTmpTimeline(int)可创建临时时间轴。
     */
    public boolean restoreTimeline() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("only allow main thread");
        }
        if (isDestroyed()) {
            return false;
        }
        if (!tmpTimeline.isTmpTimelineEnabled()) {
            LogHelper.info("MTMediaEditor", "cannot restore ori Timeline");
            return false;
        }

        if (!((MTMediaEditor) editor).isEditorReady()) {
            return false;
        }
        // The result is kept because effects are reapplied to the reloaded effect list only when
        // carrying them back to the original clips returned false.
        boolean result = tmpTimeline.applyEffectToOriClips();
        List<MTMediaClip> oriClips = tmpTimeline.getOriClips();
        List<EffectBase> oriEffects = tmpTimeline.getOriEffectModels();
        MTMVTimeLine timeline = tmpTimeline.getOriTimeline();

        // The temporary timeline is released before the editor is reloaded with the original clips
        // and timeline, and the original effects are then appended to the editor's effect list.
        tmpTimeline.releaseTmpTimeline();
        MTMediaEditor hookEditor = (MTMediaEditor) editor;
        hookEditor.setupData(oriClips, timeline, true);
        List<EffectBase> effects = hookEditor.getEffects();
        effects.addAll(oriEffects);
        hookEditor.setupPlayer(getTimeLine(), false);
        if (!result) {
            tmpTimeline.applyEffectToOriEffects(effects);
        }
        ((MTMediaEditor) editor).resolveMVSize();
        LogHelper.debug("MTMediaEditor", "restoreTimeline");
        tmpTimeline.setTmpEnabled(false);
        return true;
    }
}
