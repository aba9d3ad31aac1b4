/*
 * Drives the editing engine for a loaded project by forwarding per-clip and per-track requests,
 * keyed by clip id, to the sub-editors inherited from MediaEditor. setupClips is the entry point.
 * It calls setupData, which stops playback, stores the clips, settles the MV canvas size, builds
 * or accepts a timeline and matches its groups to the clips. setupPlayer then binds that timeline
 * to the player controller. updateClip is the central refresh: it pushes speed, keyframe timing,
 * background, track state, audio, texture and deformation in a fixed order. The clips, groups,
 * editModel and timelineManager it reads are shared state held by MediaEditor.
 */
package com.renvozo.library.mtmediakit.core;

import android.graphics.PointF;
import android.os.Looper;

import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.constants.EditDefaults;
import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.MTRatioSize;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MTMediaEditor extends MediaEditor {

    private static final String TAG = "MTMediaEditor";

    // <editor-fold defaultstate="collapsed" desc="ClipField functions">

    public void updateClip(int clipId, MTSingleMediaClip clip) {
        // A null wrap means no stored clip has this id, and then nothing is pushed.
        MTClipWrap wrap = timelineManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        // The stored clip is read before any replacement, so the snapshot check below sees the
        // clip being replaced.
        MTSingleMediaClip oldClip = wrap.getMediaClip().getClip(wrap.getSingleClipIndex());
        // Only in single-clip mode is a stored snapshot-type clip rebound through
        // bindSnapshotClip, using its media clip index.
        if (wrap.getMediaClip().isSingleClipMode() && oldClip.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
            clipFieldEdit.bindSnapshotClip(wrap.getMediaClipIndex());
        }
        // A given clip takes the stored clip's place and id; without one the stored clip's fields
        // are pushed again.
        if (clip != null) {
            clip.setClipId(clipId);
            wrap.getMediaClip().getClips().set(wrap.getSingleClipIndex(), clip);
            oldClip = clip;
        }
        // Each step below receives only the clipId, not a clip object, so a replacement is stored
        // in the list above before they run.
        updateClipSpeed(clipId);
        updateClipTiming(clipId);
        updateClipFilter(clipId);
        // When checkDeformationMatrixChange returns false, the deformation is re-initialised and
        // the track is prepared afresh. When it returns true, the existing track is only synced.
        boolean prepareChanged = !oldClip.checkDeformationMatrixChange();
        if (prepareChanged) {
            oldClip.initDeformation();
            prepareTrack(clipId);
        } else {
            syncTrack(clipId);
        }
        updateClipVolume(clipId);
        updateClipFrame(clipId);
        updateDeformation(clipId);
    }

    public void updateClipFrame(int clipId) {
        clipFieldEdit.changeClipTextureByClipId(clipId);
    }

    public void updateClipTiming(int clipId) {
        clipFieldEdit.refreshKeyframesInternal(clipId);
    }

    public void updateClipSpeed(int clipId) {
        speedEdit.changeMediaClipSpeedByClipId(clipId);
    }

    public void updateClipVolume(int clipId) {
        clipFieldEdit.changeClipOriMusicByClipId(clipId);
    }

    public void updateClipFilter(int clipId) {
        clipFieldEdit.changeClipBackgroundByClipId(clipId);
    }

    /**
     * The result is whether a clip with this id exists after the deformation update, taken from
     * hasClip.
     */
    public boolean updateDeformation(int clipId) {
        deformationEdit.update(clipId);
        return hasClip(clipId);
    }

    /**
     * Passing null keeps the stored clip and pushes all of its fields to the engine again.
     */
    public void resetClip(int clipId) {
        updateClip(clipId, null);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Deformation functions">

    public void prepareTrack(int clipId) {
        deformationEdit.prepare(clipId);
    }

    public void hideTrack(int clipId) {
        deformationEdit.hide(clipId);
    }

    public void showTrack(int clipId) {
        deformationEdit.show(clipId);
    }

    public void updateTrack(int clipId) {
        deformationEdit.update(clipId);
    }

    public void syncTrack(int clipId) {
        deformationEdit.sync(clipId);
    }

    /**
     * The loop walks media clips by index up to groups.size(), so clips must hold at least as many
     * entries as groups. For example, 2 groups whose media clips hold 1 and 3 single clips give 4
     * full updateClip calls.
     */
    public void refreshAllClips() {
        //向页面同步数据
        for (int i = 0; i < groups.size(); i++) {
            MTMediaClip mediaClip = clips.get(i);
            List<MTSingleMediaClip> singleClips = timelineManager.getSingleClips(mediaClip);
            for (int j = 0; j < singleClips.size(); j++) {
                MTSingleMediaClip clip = singleClips.get(j);
                //此处强制调用update去刷一遍
                updateClip(clip.getClipId(), null);
            }
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Track functions">

    public void removeTrack(int trackApplyId) {
        deformationEdit.remove(trackApplyId);
    }

    public void refreshTrack(int clipId) {
        deformationEdit.refresh(clipId);
    }

    public PointF[] getTrackPoints(int clipId) {
        return deformationEdit.getPoints(clipId);
    }

    public void releaseTrack(int clipId) {
        deformationEdit.release(clipId);
    }

    public boolean isTrackHit(int clipId, float x, float y) {
        return deformationEdit.isHit(clipId, x, y);
    }

    public void activateTrack(int clipId) {
        deformationEdit.activate(clipId);
    }

    /**
     * True only when a clip with this id exists, since the id is checked with hasClip.
     */
    public boolean isTrackReady(int trackApplyId) {
        return hasClip(trackApplyId);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Playback functions">

    public void setupClips(List<MTMediaClip> mediaClips, boolean isSnapshot) {
        // A null timeline makes setupData build one from the clips, and playerSetted true makes it
        // refresh every clip. The built timeline is then bound with setProject true, and
        // isSnapshot is used as the save mode.
        setupData(mediaClips, null, true);
        setupPlayer(getTimeLine(), true, isSnapshot);
    }

    /**
     * 初始化数据到播放器
     */
    public void setupData(List<MTMediaClip> mediaClips, MTMVTimeLine timeLine, boolean playerSetted) {
        // A released player returns here, before the main-thread check, so this case is silent on
        // any thread apart from the warning.
        if (isPlayerReleased()) {
            LogHelper.w(TAG, "cannot setup, is destroy");
            return;
        }
        final long start = System.currentTimeMillis();
        // Any thread other than the main looper's gets a RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("only allow main thread");
        }
        if (isPlayerReleased()) {
            return;
        }
        // Without a given timeline, one is built from mediaClips by timeLineFactory further down.
        boolean createTmpTimeline = timeLine == null;
        // Playback is stopped before the stored clips are replaced.
        playerController.stopPlayback();
        updateClips(mediaClips);

        // This runs after updateClips because, when no MV size is saved, resolveMVSize reads the
        // first stored clip.
        resolveMVSize();
        //解析时间线
        if (createTmpTimeline) {
            LogHelper.i(TAG, "prepare createTimeLine");
            timeLine = timeLineFactory.createTimeLine(mediaClips, this);
            LogHelper.i(TAG, "createTimeLine cost time:" + (System.currentTimeMillis() - start));
        }
        // The timeline's groups are copied into a mutable list, matched to the clips by
        // assignGroups, and the same list is then appended to groups.
        List<MTMVGroup> validGroups = new ArrayList<>(Arrays.asList(timeLine.getGroups()));
        timelineManager.assignGroups(mediaClips, validGroups);
        setTimeLine(timeLine);

        detectEdit.refreshDetect();
        playerController.notifyTimelineChanged();
        // addAll appends, so any entries already in groups are kept.
        groups.addAll(validGroups);
        if (playerSetted) {
            refreshAllClips();
        }
        LogHelper.d(TAG, "setupDataToPlayer, " + (System.currentTimeMillis() - start));
    }

    public void setupPlayer(MTMVTimeLine timeLine, boolean setProject) {
        setupPlayer(timeLine, setProject, false);
    }

    /**
     * setProject adds a cleared notice after the timeline is bound. Save mode skips preparing,
     * otherwise the player is prepared at the edit model's current position.
     */
    public void setupPlayer(MTMVTimeLine timeLine, boolean setProject, boolean saveMode) {
        if (isPlayerReleased()) {
            return;
        }
        final long start = System.currentTimeMillis();
        playerController.setTimeLine(timeLine);
        if (setProject) {
            playerController.notifyCleared();
        }
        playerController.setPlayerSaveMode(saveMode);
        if (!saveMode) {
            playerController.prepareAt(editModel.getCurrentPosition());
        }
        LogHelper.d(TAG, "setupDataToPlayer, cost time:" + (System.currentTimeMillis() - start));
    }

    @Override
    public void setup() {
        timelineManager.checkTimeLine(timeLine);
        timeLine.invalidate();
        timeLine.invalidTransition();
    }

    /**
     * A saved MV size is reused as is. Otherwise the size is computed once from the first clip's
     * width and height by calcMVSize and saved into editModel. Either way the result goes through
     * setMVSize, so a saved 720x1280 ends as setMVSize(720, 1280).
     */
    public void resolveMVSize() {
        int[] mvSize;
        if (!editModel.hasMVSize()) {
            // With no canvas range saved, the canvas X and Y are set to the EditDefaults values
            // before the size is computed.
            if (!editModel.hasCanvasRange()) {
                editModel.setCanvasX(EditDefaults.invalidIndex);
                editModel.setCanvasY(EditDefaults.invalidId);
            }
            // This needs at least one stored clip, since it reads index 0.
            MTSingleMediaClip clip = timelineManager.getSingleClip(clips.get(0));
            MTRatioSize size = new MTRatioSize(clip.getWidth(), clip.getHeight());
            mvSize = timelineManager.calcMVSize(size, clip, editModel);
            editModel.setMVWidth(mvSize[0]);
            editModel.setMVHeight(mvSize[1]);
        } else {
            mvSize = new int[]{editModel.getMVWidth(), editModel.getMVHeight()};
        }
        setMVSize(mvSize[0], mvSize[1]);
    }

    /**
     * The edit model and the static MTMVConfig size are each written only when they differ from
     * the new values, but the player is told the canvas size on every call.
     */
    public void setMVSize(int width, int height) {
        //保存width
        if (editModel.getMVWidth() != width || editModel.getMVHeight() != height) {
            editModel.setMVWidth(width);
            editModel.setMVHeight(height);
        }
        if (width != MTMVConfig.getMVSizeWidth() || height != MTMVConfig.getMVSizeHeight()) {
            MTMVConfig.setMVSize(width, height);
        }
        playerController.notifyCanvasSize(width, height);
        LogHelper.d(TAG, "setMVSize " + width + "," + height);
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        canvasEdit.clear();
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Effect functions">

    public boolean isEffectValid(EffectBase effectModel) {
        return effectEdit.addEffect(effectModel);
    }

    public boolean isClipValid(int clipId) {
        return effectEdit.removeEffectById(clipId);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Export functions">

    public void setProjectPath(String path) {
        playerController.saveVideo(path);
    }

    public boolean isPreviewReady() {
        return undoActionEdit.getEnabled();
    }

    // </editor-fold>

    public boolean isEditorReady() {
        // Ready means the player is not released and a timeline is set.
        return !isPlayerReleased() && getTimeLine() != null;
    }

}
