/*
 * Keeps the editor's clip list and the engine's groups and tracks in step, and looks things up in
 * both. Clip lookups walk each media clip's single clips by index, clip id or special id, and
 * return an MTClipWrap holding the media clip and both indices. Group lookups rely on the groups
 * standing in the same order as the clips. createClipTrack gives each single clip its track's id,
 * which getClipWrap and findGroupByClipId match on later. prepareClip should run before a track is
 * made, since the track's size is taken from the clip.
 */
package com.renvozo.library.mtmediakit.core;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.MTBeforeAfterSnapshotClipWrap;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.MTRatioSize;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSnapshotClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.ContextUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.MTMVTrack;
import com.renvozo.media.mtmvcore.MTSnapshotTrack;
import com.renvozo.media.tools.editor.MTMVVideoEditor;
import com.renvozo.media.tools.editor.VideoEditorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Finds clips, groups, tracks and effects in the editor's lists, and builds the engine's groups and
 * tracks for clips. A single clip's id is the id of its track.
 */
public class ClipManager {
    private static final String TAG = "MTClipManager";

    // <editor-fold desc="clips">

    /**
     * Reads what a clip lacks from its file: size, rotation and length, and plays all of it when no end is set.
     */
    public void prepareClip(MTSingleMediaClip clip) {
        // Only video clips whose file length is not yet known (zero or less) are probed, so
        // calling this again does not reopen the file.
        if (clip.getType() == MTMediaClipType.TYPE_VIDEO && clip.getPath() != null && clip.getFileDuration() <= 0) {
            // With no context nothing is read, and the end time below is set only if a file length
            // was already there.
            Context context = ContextUtils.getContext();
            if (context != null) {
                MTMVVideoEditor videoEditor = VideoEditorFactory.obtainVideoEditor(context);
                if (videoEditor.open(clip.getPath())) {
                    // The length is scaled by 1000 and truncated, so 2.5 becomes 2500.
                    clip.setFileDuration((long) (videoEditor.getVideoDuration() * 1000));
                    clip.setFileRotation(videoEditor.getVideoRotation());
                    // A size the caller already set is kept; the file's show size fills it only
                    // when width or height is zero or less.
                    if (clip.getWidth() <= 0 || clip.getHeight() <= 0) {
                        clip.setWidth(videoEditor.getShowWidth());
                        clip.setHeight(videoEditor.getShowHeight());
                    }
                    // The editor is closed only after a successful open, but it is released either
                    // way.
                    videoEditor.close();
                }
                videoEditor.release();
            }
        } else if (clip.getType() == MTMediaClipType.TYPE_PHOTO && clip.getPath() != null
                && (clip.getWidth() <= 0 || clip.getHeight() <= 0)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, BitmapFactory reads only the header into the options and
            // allocates no pixels; if the file cannot be decoded the out sizes are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(clip.getPath(), options);
            clip.setWidth(options.outWidth);
            clip.setHeight(options.outHeight);
        }
        // This runs for every clip type: a file length of 8000 with no end time gives an end time
        // of 8000, while a photo with no file length keeps its end time.
        if (clip.getEndTime() <= 0 && clip.getFileDuration() > 0) {
            clip.setEndTime(clip.getFileDuration());
        }
    }

    /**
     * Every media clip must hold at least one single clip.
     */
    public void initClips(List<MTMediaClip> clips) {
        // Throws on a null media clip or one with no single clips, because lookups such as
        // getSingleClip and snapshotAt read the first single clip without checking.
        for (MTMediaClip clip : clips) {
            if (clip == null || clip.getClips().isEmpty()) {
                throw new RuntimeException("media clip without clips");
            }
        }
    }

    public MTSingleMediaClip getSingleClip(MTMediaClip mediaClip) {
        return mediaClip.getDefClip();
    }

    public List<MTSingleMediaClip> getSingleClips(MTMediaClip mediaClip) {
        return mediaClip.getClips();
    }

    /**
     * No bounds check here; an index out of range throws, unlike getSingleClipAt, which returns
     * null.
     */
    public MTSingleMediaClip getSingleClip(List<MTMediaClip> clips, int index, int singleIndex) {
        return clips.get(index).getClip(singleIndex);
    }

    public MTSingleMediaClip getSingleClipAt(List<MTMediaClip> clips, int index, int singleIndex) {
        // Null for a missing list or an index out of range at either level, so the index-based
        // helpers below need no checks of their own.
        if (clips == null || index < 0 || index >= clips.size()) {
            return null;
        }
        MTMediaClip mediaClip = clips.get(index);
        return singleIndex < 0 || singleIndex >= mediaClip.getClips().size() ? null : mediaClip.getClip(singleIndex);
    }

    /**
     * The single clip at the index and single index when it has the type.
     */
    public MTSingleMediaClip getClipByType(List<MTMediaClip> clips, int index, int singleIndex, MTMediaClipType type) {
        MTSingleMediaClip clip = getSingleClipAt(clips, index, singleIndex);
        return clip != null && clip.getType() == type ? clip : null;
    }

    public MTClipWrap getClipWrap(List<MTMediaClip> clips, int clipId) {
        if (clips == null) {
            return null;
        }
        // The scan runs in list order and stops at the first single clip whose id matches; the
        // wrap holds the media clip's index and the single clip's index within it.
        for (int i = 0; i < clips.size(); i++) {
            List<MTSingleMediaClip> singleClips = clips.get(i).getClips();
            for (int j = 0; j < singleClips.size(); j++) {
                if (singleClips.get(j).getClipId() == clipId) {
                    return new MTClipWrap(clips.get(i), i, j);
                }
            }
        }
        return null;
    }

    public MTClipWrap getClipWrapByClipId(List<MTMediaClip> clips, int clipId) {
        return getClipWrap(clips, clipId);
    }

    public MTClipWrap getClipWrapBySpecialId(List<MTMediaClip> clips, String specialId) {
        // A null special id returns null before the scan, since the scan calls equals on it.
        if (clips == null || specialId == null) {
            return null;
        }
        for (int i = 0; i < clips.size(); i++) {
            List<MTSingleMediaClip> singleClips = clips.get(i).getClips();
            for (int j = 0; j < singleClips.size(); j++) {
                if (specialId.equals(singleClips.get(j).getSpecialId())) {
                    return new MTClipWrap(clips.get(i), i, j);
                }
            }
        }
        return null;
    }

    public MTClipWrap findClipWrap(List<MTMediaClip> clips, String specialId) {
        return getClipWrapBySpecialId(clips, specialId);
    }

    public MTMediaClip getMediaClipBySpecialId(List<MTMediaClip> clips, String specialId) {
        MTClipWrap wrap = getClipWrapBySpecialId(clips, specialId);
        return wrap == null ? null : wrap.getMediaClip();
    }

    public MTSingleMediaClip findSingleClipBySpecialId(List<MTMediaClip> clips, String specialId) {
        MTClipWrap wrap = getClipWrapBySpecialId(clips, specialId);
        return wrap == null ? null : wrap.getDefClip();
    }

    public List<MTMediaClip> findClipsBySpecialId(List<MTMediaClip> clips, String specialId) {
        List<MTMediaClip> result = new ArrayList<>();
        if (clips == null || specialId == null) {
            return result;
        }
        // The break adds each media clip at most once, even when several of its single clips share
        // the id; the result is empty, never null.
        for (MTMediaClip clip : clips) {
            for (MTSingleMediaClip single : clip.getClips()) {
                if (specialId.equals(single.getSpecialId())) {
                    result.add(clip);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The single clip with the id.
     */
    public MTSingleMediaClip findSingleClip(List<MTMediaClip> clips, int clipId) {
        MTClipWrap wrap = getClipWrap(clips, clipId);
        return wrap == null ? null : wrap.getDefClip();
    }

    /**
     * The default clip of the media clip at the index.
     */
    public MTSingleMediaClip findSingleClipAt(List<MTMediaClip> clips, int index) {
        MTMediaClip clip = findClip(clips, index);
        return clip == null ? null : clip.getDefClip();
    }

    public MTMediaClip findClip(List<MTMediaClip> clips, int index) {
        return clips == null || index < 0 || index >= clips.size() ? null : clips.get(index);
    }

    public boolean hasClip(List<MTMediaClip> clips, int clipId) {
        return getClipWrap(clips, clipId) != null;
    }

    public void removeClipWrap(List<MTMediaClip> clips, int clipId) {
        MTClipWrap wrap = getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        MTMediaClip mediaClip = wrap.getMediaClip();
        // Only the single clip is removed while others remain, otherwise the whole media clip
        // goes, so no media clip is left empty. The engine's groups are not changed here.
        if (mediaClip.getClips().size() > 1) {
            mediaClip.getClips().remove(wrap.getSingleClipIndex());
        } else {
            clips.remove(wrap.getMediaClipIndex());
        }
    }

    /**
     * A clip with the snapshot clips just before and after it on the timeline.
     */
    public MTBeforeAfterSnapshotClipWrap getBeforeAfterWrap(List<MTMediaClip> clips, int clipId) {
        MTClipWrap wrap = getClipWrap(clips, clipId);
        if (wrap == null) {
            return null;
        }
        // The neighbours are the media clips at index - 1 and index + 1; at the ends of the list,
        // or where the neighbour's first clip is not a snapshot, that side is null.
        int index = wrap.getMediaClipIndex();
        return new MTBeforeAfterSnapshotClipWrap(wrap.getMediaClip(), wrap.getDefClip(),
                snapshotAt(clips, index - 1), snapshotAt(clips, index + 1));
    }

    /**
     * The wrap of the first clip named in the index array.
     */
    public MTBeforeAfterSnapshotClipWrap createBeforeAfterSnapshot(List<MTMediaClip> clips, int[] indexArray) {
        if (indexArray == null || indexArray.length == 0) {
            return null;
        }
        // Only the first entry is used, and it is looked up as a clip id, not as a list index.
        return getBeforeAfterWrap(clips, indexArray[0]);
    }

    private MTSingleMediaClip snapshotAt(List<MTMediaClip> clips, int index) {
        MTSingleMediaClip clip = getSingleClipAt(clips, index, 0);
        // Only the neighbour's first single clip is checked for being a snapshot.
        return clip instanceof MTSnapshotClip ? clip : null;
    }

    public boolean isValidIndex(List<MTMediaClip> clips, List<MTMVGroup> groups, int index, int singleIndex) {
        // The clip check runs first and rejects negative indices, then the group at the same index
        // must exist and hold a track for the single index.
        return getSingleClipAt(clips, index, singleIndex) != null && groups != null && index < groups.size()
                && singleIndex < groups.get(index).getTrackNum();
    }

    public boolean isClipIndexValid(List<MTMediaClip> clips, List<MTMVGroup> groups, int index, int singleIndex) {
        return isValidIndex(clips, groups, index, singleIndex);
    }

    public boolean isClipIndexValid(List<MTMediaClip> clips, List<MTMVGroup> groups, int index) {
        return isValidIndex(clips, groups, index, 0);
    }

    /**
     * The special ids of the clips with the ids.
     */
    public String[] toSpecialIds(List<MTMediaClip> clips, int[] clipIds) {
        // The result has one entry per id, in the same order, with null where no clip has that id.
        String[] ids = new String[clipIds.length];
        for (int i = 0; i < clipIds.length; i++) {
            MTSingleMediaClip clip = findSingleClip(clips, clipIds[i]);
            ids[i] = clip == null ? null : clip.getSpecialId();
        }
        return ids;
    }

    /**
     * The ids of the clips with the special ids.
     */
    public int[] toClipIndices(List<MTMediaClip> clips, String[] specialIds) {
        int[] ids = new int[specialIds.length];
        for (int i = 0; i < specialIds.length; i++) {
            MTSingleMediaClip clip = findSingleClipBySpecialId(clips, specialIds[i]);
            // Despite the method's name, each entry is a clip id, or -1 when no clip has the
            // special id.
            ids[i] = clip == null ? -1 : clip.getClipId();
        }
        return ids;
    }

    // </editor-fold>

    // <editor-fold desc="groups and tracks">

    public MTMVGroup createGroup(MTSingleMediaClip clip, long duration) {
        return MTMVGroup.create(duration);
    }

    /**
     * A track playing the clip from its start, for its played length; the clip takes the track's id.
     */
    public MTITrack createTrack(MTSingleMediaClip clip, EditModel editModel) {
        // The track starts at position 0 in its group, lasts for the clip's played length and
        // reads the file from the clip's start time.
        return createClipTrack(clip, editModel, 0L, clip.getDuration(), clip.getStartTime());
    }

    public MTITrack createClipTrack(MTSingleMediaClip clip, EditModel editModel, long startPos, long duration,
                                    long fileStartTime) {
        MTITrack track;
        // A snapshot track is made without a file; every other type reads its file from
        // fileStartTime.
        if (clip.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
            track = MTSnapshotTrack.create(startPos, duration);
        } else {
            track = MTMVTrack.create(clip.getPath(), startPos, duration, fileStartTime);
        }
        track.setSize(clip.getWidth(), clip.getHeight());
        // The clip takes the new track's id, so making a second track for the same clip changes
        // its id and breaks lookups by the old one.
        clip.setClipId(track.getTrackID());
        return track;
    }

    public void onTrackCreated(MTITrack track) {
        LogHelper.d(TAG, "track created, " + ArrayUtils.toPointerString(track));
    }

    /**
     * The groups stand in the same order as the clips: each clip's media id is its group's id.
     */
    public void assignGroups(List<MTMediaClip> clips, List<MTMVGroup> groups) {
        // The loop stops at the shorter list: with 3 clips and 2 groups, the third clip keeps its
        // old media id.
        for (int i = 0; i < clips.size() && i < groups.size(); i++) {
            clips.get(i).setMediaId(groups.get(i).getGroupID());
        }
    }

    public MTMVGroup getGroupAt(List<MTMVGroup> groups, int index) {
        return groups == null || index < 0 || index >= groups.size() ? null : groups.get(index);
    }

    public MTMVGroup findGroupByClipId(List<MTMVGroup> groups, int clipId) {
        for (MTMVGroup group : groups) {
            for (MTITrack track : group.getWeakTracks()) {
                // This works because createClipTrack set each clip id to its track's id; the first
                // group in list order that holds a matching track is returned.
                if (track.getTrackID() == clipId) {
                    return group;
                }
            }
        }
        return null;
    }

    public MTITrack getTrack(MTMVGroup group, int singleIndex) {
        MTITrack[] tracks = group.getWeakTracks();
        // Null for a single index outside the group's track array.
        return singleIndex < 0 || singleIndex >= tracks.length ? null : tracks[singleIndex];
    }

    public MTITrack getBaseTrack(MTMVGroup group, int singleIndex) {
        // getBaseTrack and getSpeedTrack return the same track as getTrack.
        return getTrack(group, singleIndex);
    }

    public MTITrack getSpeedTrack(MTMVGroup group, int singleIndex) {
        return getTrack(group, singleIndex);
    }

    public MTITrack getMainTrack(MTMVGroup group) {
        return getTrack(group, 0);
    }

    public MTITrack getTrackAt(List<MTMVGroup> groups, int index) {
        MTMVGroup group = getGroupAt(groups, index);
        return group == null ? null : getMainTrack(group);
    }

    public void commitTrack(MTITrack track) {
        // This only logs; nothing is sent to the engine.
        LogHelper.d(TAG, "commit " + ArrayUtils.toPointerString(track));
    }

    public void updateTrack(MTITrack track) {
        commitTrack(track);
    }

    public boolean releaseGroups(List<MTMVGroup> groups) {
        // False means nothing was released; otherwise each group is released and the list is
        // cleared, so released groups cannot be reached through it again.
        if (groups == null || groups.isEmpty()) {
            return false;
        }
        for (MTMVGroup group : groups) {
            group.release();
        }
        groups.clear();
        return true;
    }

    public boolean isValidTimeLine(MTMVTimeLine timeLine) {
        return ArrayUtils.isValidTimeLine(timeLine);
    }

    public boolean checkTimeLine(MTMVTimeLine timeLine) {
        if (!isValidTimeLine(timeLine)) {
            LogHelper.w(TAG, "timeline is not valid");
            return false;
        }
        return true;
    }

    /**
     * The render size: the canvas when one is set, else the clip's own size turned by its rotation.
     */
    public int[] calcMVSize(MTRatioSize size, MTSingleMediaClip clip, EditModel editModel) {
        // A canvas overrides both the clip's size and its rotation.
        if (editModel.hasCanvasRange()) {
            return new int[]{editModel.getCanvasWidth(), editModel.getCanvasHeight()};
        }
        // A rotation of 90 or 270 swaps the sides, so 1920x1080 becomes [1080, 1920]; 180 keeps
        // them, and -90 also swaps because Java's remainder keeps the sign.
        if (clip.getFileRotation() % 180 != 0) {
            return new int[]{size.height, size.width};
        }
        return new int[]{size.width, size.height};
    }

    // </editor-fold>

    // <editor-fold desc="effects">

    public <T extends EffectBase> T findEffectAt(List<EffectBase> effects, int trackId, boolean shouldCheckTimeRange) {
        for (EffectBase effect : effects) {
            // The first effect in list order with the track id wins; the flag only makes the
            // search skip effects whose track is not valid.
            if (effect.getTrackId() == trackId && (!shouldCheckTimeRange || effect.isTrackValid())) {
                return (T) effect;
            }
        }
        return null;
    }

    public <T extends EffectBase> T findEffectByType(List<EffectBase> effects, int trackId, MTMediaEffectType type,
                                                     boolean shouldCheckTimeRange) {
        // The type is checked after the search, so when the first effect on that track has another
        // type the result is null even if a later effect matches.
        EffectBase effect = findEffectAt(effects, trackId, shouldCheckTimeRange);
        return effect != null && effect.getEffectType() == type ? (T) effect : null;
    }

    public EffectBase findEffectById(List<EffectBase> effects, MTMediaEffectType type, String specialId) {
        for (EffectBase effect : effects) {
            if (effect.getEffectType() == type && effect.getSpecialId().equals(specialId)) {
                return effect;
            }
        }
        return null;
    }

    public <T extends EffectBase> T findEffectBySpecialId(List<T> effects, String specialId) {
        for (T effect : effects) {
            if (effect.getSpecialId().equals(specialId)) {
                return effect;
            }
        }
        return null;
    }

    /**
     * The track id of the effect of the type with the special id, or -1.
     */
    public int findEffectIndex(List<EffectBase> effects, String specialId, MTMediaEffectType type) {
        EffectBase effect = findEffectById(effects, type, specialId);
        // Despite the method's name, the value is the effect's track id, not its position in the
        // list.
        return effect == null ? -1 : effect.getTrackId();
    }

    /**
     * The effect of the type bound to the clip with the special id.
     */
    public BaseEffect<?, ?> findBoundEffect(List<EffectBase> effects, String specialId, MTMediaEffectType type) {
        List<EffectBase> found = findEffects(effects, specialId, java.util.Collections.singleton(type));
        // Of several bound effects, the first in list order is returned.
        return found.isEmpty() ? null : (BaseEffect<?, ?>) found.get(0);
    }

    /**
     * The effects of the types bound to the clip with the special id.
     */
    public List<EffectBase> findEffects(List<EffectBase> effects, String specialId, Set<MTMediaEffectType> types) {
        List<EffectBase> result = new ArrayList<>();
        for (EffectBase effect : effects) {
            // Effects of other types, and any that are not BaseEffect and so have no range config,
            // are skipped.
            if (!types.contains(effect.getEffectType()) || !(effect instanceof BaseEffect)) {
                continue;
            }
            for (String id : ((BaseEffect<?, ?>) effect).getRangeConfig().mBindMultiTargetSpecialIds) {
                if (id.equals(specialId)) {
                    result.add(effect);
                    // The break adds an effect once even if the clip's special id appears several
                    // times in its bound ids.
                    break;
                }
            }
        }
        return result;
    }

    // </editor-fold>

    /**
     * The length of a window from start to end.
     */
    public long computeDuration(long startTime, long endTime) {
        // Nothing is clamped: start 1000 and end 4000 give 3000, and an end before the start gives
        // a negative length.
        return endTime - startTime;
    }
}
