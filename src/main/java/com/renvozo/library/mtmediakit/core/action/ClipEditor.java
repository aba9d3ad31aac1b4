/*
 * Pushes per-clip settings from the clip model (MTSingleMediaClip) onto the render tracks
 * (MTITrack) held in each MTMVGroup, and keeps keyframes in sync between the two. Most settings
 * come in three layers: an onClip…Changed listener compares new and old clip and returns early
 * when nothing changed, a …ByClipId method resolves the clip id to a group index and a single-clip
 * index, and an index-based method validates both indices before writing to the track and often
 * calling commitTrack. The clips, groups, clipManager, editor and recentAction fields come from
 * BaseAction and are shared by every method. Keyframe methods translate between file-relative and
 * clip-relative times and between normalized and pixel positions.
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.constants.MTMediaClipBackgroundType;
import com.renvozo.library.mtmediakit.constants.MTMediaClipFlipType;
import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.MusicValue;
import com.renvozo.library.mtmediakit.model.ScaleWrap;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSnapshotClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.ColorUtils;
import com.renvozo.library.mtmediakit.utils.FloatUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTrack;
import com.renvozo.media.mtmvcore.MTSnapshotTrack;

import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * 片段相关的Track编辑操作
 */
public class ClipEditor extends BaseAction {

    /**
     * The MediaEditor is handed to BaseAction, which provides the shared clip list, group list and
     * helpers used by every method here.
     */
    public ClipEditor(MediaEditor mediaEditor) {
        super(mediaEditor);
    }

    /**
     * Copies the nine keyframe fields one by one into a new object, so callers can rescale or
     * shift the copy without touching the input.
     */
    private MTITrack.MTTrackKeyframeInfo copyKeyframeInfo(MTITrack.MTTrackKeyframeInfo keyframeInfo) {
        // A time of -1 is treated as "no keyframe", so null input and time -1 both give null.
        if (keyframeInfo == null || keyframeInfo.time == -1L) {
            return null;
        }
        MTITrack.MTTrackKeyframeInfo copiedInfo = new MTITrack.MTTrackKeyframeInfo();
        copiedInfo.time = keyframeInfo.time;
        copiedInfo.posX = keyframeInfo.posX;
        copiedInfo.posY = keyframeInfo.posY;
        copiedInfo.scaleX = keyframeInfo.scaleX;
        copiedInfo.scaleY = keyframeInfo.scaleY;
        copiedInfo.scaleZ = keyframeInfo.scaleZ;
        copiedInfo.rotation = keyframeInfo.rotation;
        copiedInfo.volume = keyframeInfo.volume;
        copiedInfo.alpha = keyframeInfo.alpha;
        return copiedInfo;
    }

    /**
     * 归一化窗口位置信息
     */
    private MTITrack.MTTrackKeyframeInfo normalizeKeyframeInfo(MTITrack.MTTrackKeyframeInfo keyframeInfo) {
        // Same null and -1 guard as the copy, so positions are only divided when a real keyframe
        // exists.
        if (keyframeInfo == null || keyframeInfo.time == -1L) {
            return null;
        }
        // Works on a copy, so the track's own keyframe object keeps pixel positions.
        MTITrack.MTTrackKeyframeInfo result = copyKeyframeInfo(keyframeInfo);
        if (result != null) {
            // Pixel positions become fractions of the edit canvas, e.g. posX 540 on a 1080-wide
            // canvas gives 0.5; scale, rotation, volume and alpha are copied unchanged.
            result.posX = keyframeInfo.posX / editor.getEditModel().getWidth();
            result.posY = keyframeInfo.posY / editor.getEditModel().getHeight();
        }
        return result;
    }

    /**
     * 反归一化窗口位置信息
     */
    private MTITrack.MTTrackKeyframeInfo denormalizeKeyframeInfo(MTITrack.MTTrackKeyframeInfo keyframeInfo) {
        // Mirrors normalizeKeyframeInfo: null or time -1 gives null.
        if (keyframeInfo == null || keyframeInfo.time == -1L) {
            return null;
        }
        MTITrack.MTTrackKeyframeInfo result = copyKeyframeInfo(keyframeInfo);
        if (result != null) {
            // Inverse of normalization: posX 0.5 on a 1080-wide canvas gives 540 pixels.
            result.posX = keyframeInfo.posX * editor.getEditModel().getWidth();
            result.posY = keyframeInfo.posY * editor.getEditModel().getHeight();
        }
        return result;

    }


    /**
     * 根据当前媒体文件中的Clip对MVGroup中的Track进行背景的初始化
     *
     * @param isClipChanged 片段是否发生改变
     */
    private void applyClipBackground(int index, int singleIndex, boolean isClipChanged) {
        // The index pair must address both a clip in clips and a track in groups before either is
        // read.
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeBackgroundAtIndex, data is not valid");
            return;
        }
        MTSingleMediaClip singleMediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        //无背景且片段未改变时不处理
        if (singleMediaClip.getBackgroundType() != MTMediaClipBackgroundType.NONE || isClipChanged) {
            MTMVGroup group = groups.get(index);
            MTITrack track = clipManager.getTrack(group, singleIndex);
            // The numeric type sent to the track is taken from the enum, while the switch picks
            // which extra arguments accompany it.
            int typeValue = singleMediaClip.getBackgroundType().getType();
            switch (singleMediaClip.getBackgroundType()) {
                case NONE:
                    //透明背景，相当于移除了背景
                    int[] tempBackgroundColor = ColorUtils.parseColor("#00000000");
                    track.setBackgroundType(typeValue, tempBackgroundColor[0], tempBackgroundColor[1], tempBackgroundColor[2],
                            tempBackgroundColor[3]);
                    break;
                case COLOR:
                    // The clip's color string is parsed into four int components, passed to the
                    // track in index order 0 to 3.
                    int[] backgroundColor = ColorUtils.parseColor(singleMediaClip.getBackgroundColor());
                    track.setBackgroundType(typeValue, backgroundColor[0], backgroundColor[1], backgroundColor[2],
                            backgroundColor[3]);
                    break;
                case BLUR:
                    // BLUR and TEXTURE use other setBackgroundType overloads that take the blur
                    // value or the texture instead of color components.
                    track.setBackgroundType(typeValue, singleMediaClip.getBackgroundBlurValue());
                    break;
                case TEXTURE:
                    track.setBackgroundType(typeValue, singleMediaClip.getBackgroundTexture());
                    break;
                default:
                    break;
            }
            // Commit happens once after any of the cases, including the transparent NONE case.
            clipManager.commitTrack(track);
        }
    }



    //----------------------------------------------------------------------------------------------
    //--------------------------------------MVTrack数据修改方法---------------------------------------
    //----------------------------------------------------------------------------------------------
    /**
     * 修改片段的缩放
     * 使用Track前校验Track和ClipIndex的合法性
     */
    public void changeClipScaleSize(int index, int singleIndex) {
        // Invalid indices only log an error; the track is not touched.
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipScaleSizeAtIndex, data is not valid");
            return;
        }
        MTSingleMediaClip singleMediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        // The scale values are read from the clip model and copied to the track as they are.
        float scaleX = singleMediaClip.getScaleX();
        float scaleY = singleMediaClip.getScaleY();
        MTMVGroup group = groups.get(index);
        // 设置Scale参数
        MTITrack track = clipManager.getTrack(group, singleIndex);
        // Only setScale is called here; no commitTrack follows in this method.
        track.setScale(scaleX, scaleY);
    }

    /**
     * @see ClipEditor#changeClipScaleSize(int, int)
     */
    public void changeClipScaleSizeByClipId(int clipId) {
        // Every ByClipId entry point returns silently once the player is released or the clip id
        // cannot be resolved.
        if (isPlayerReleased()) {
            return;
        }
        // The wrap carries the group index (getMediaClipIndex) and the index inside that group
        // (getSingleClipIndex) used by the index-based method.
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        // Index validity is checked again inside changeClipScaleSize, because the wrap only
        // resolves the id.
        changeClipScaleSize(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 监听片段的Scale发生变化
     */
    public void onClipScaleChanged(MTSingleMediaClip newClip, MTSingleMediaClip oldClip) {
        // A null oldClip means there is nothing to compare, so the scale is always pushed;
        // otherwise both axes must match within FloatUtils tolerance to skip.
        if (oldClip != null && FloatUtils.isEqual(newClip.getScaleX(), oldClip.getScaleX()) &&
            FloatUtils.isEqual(newClip.getScaleY(), oldClip.getScaleY())) {
            return;
        }
        changeClipScaleSizeByClipId(newClip.getClipId());
    }


    /**
     * Resolves the clip id and forwards to changeClipTexture; same released-player and missing-id
     * early returns as the other ByClipId methods.
     */
    public void changeClipTextureByClipId(int clipId) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        changeClipTexture(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 使用Track前校验Track和ClipIndex的合法性
     */
    public void changeClipTexture(int index, int singleIndex) {
        // The log includes both indices so the failing group and track can be identified.
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipTextureAtIndex, data is not valid, groupIndex:"
                + index + ", trackIndex:" + singleIndex);
            return;
        }
        MTSingleMediaClip singleMediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        // Only video and photo clips carry a texture rect; other clip types return without
        // changes.
        if (singleMediaClip.getType() != MTMediaClipType.TYPE_VIDEO
            && singleMediaClip.getType() != MTMediaClipType.TYPE_PHOTO) {
            return;
        }
        MTMVGroup group = groups.get(index);
        float[] textureSize = singleMediaClip.getTextureSize();
        // The rect's origin comes from the clip's coordinate point (elements 0 and 1) and its size
        // from getTextureSize (elements 0 and 1).
        float[] clipTextureRect = singleMediaClip.getTextureCorrdinatePoint();
        MTITrack mainTrack = clipManager.getTrack(group, singleIndex);
        // setTextureRect receives x, y, width, height in that order, then the track is committed.
        mainTrack.setTextureRect(clipTextureRect[0], clipTextureRect[1], textureSize[0], textureSize[1]);
        clipManager.commitTrack(mainTrack);
    }


    /**
     * @see ClipEditor#changeClipTouchEventFlag(int, int)
     */
    public void changeClipTouchEventFlagByClipId(int clipId) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        changeClipTouchEventFlag(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 使用Track前校验Track和ClipIndex的合法性
     */
    public void changeClipTouchEventFlag(int index, int singleIndex) {
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipTouchEventFlagByClipId, data is not valid");
            return;
        }
        MTSingleMediaClip mediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        MTMVGroup group = groups.get(index);
        MTITrack mainTrack = clipManager.getBaseTrack(group, singleIndex);
        // A null flag on the clip leaves the track's existing touch flag as it is.
        if (mediaClip.getTouchEventFlag() == null) {
            return;
        }
        mainTrack.setTouchEventFlag(mediaClip.getTouchEventFlag());
    }


    /**
     * 设置视频片段的防抖模式
     */
    public void changeClipVideoStabilization(int index, int singleIndex) {
        // Unlike the other index-based setters, this one also checks for a released player itself,
        // so it can be called directly.
        if (isPlayerReleased()) {
            return;
        }
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipVideoStabilizationModeAtIndex, data is not valid");
            return;
        }
        MTSingleMediaClip mediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        // Stabilization applies only to video clips; the cast below relies on this type check.
        if (mediaClip.getType() != MTMediaClipType.TYPE_VIDEO) {
            return;
        }
        MTVideoClip defMVClip = (MTVideoClip) mediaClip;
        MTMVGroup group = groups.get(index);
        MTITrack mainTrack = clipManager.getBaseTrack(group, singleIndex);
        // Only MTMVTrack exposes setStabilizationMode, so any other track kind is skipped without
        // logging.
        if (!(mainTrack instanceof MTMVTrack)) {
            return;
        }
        ((MTMVTrack) mainTrack).setStabilizationMode(defMVClip.getVideoStabilizationMode(),
                defMVClip.getVideoStabilizationZOrder());
    }

    /**
     * The parameter is passed to getClipWrap as a clip id, the same lookup the other ByClipId
     * methods use.
     */
    public void changeClipVideoStabilizationByClipId(int clipIndex) {
        if (isPlayerReleased()) {
            return;
        }
        // An id with no matching clip returns without change.
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipIndex);
        if (wrap == null) {
            return;
        }
        changeClipVideoStabilization(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 使用Track前校验Track和ClipIndex的合法性
     */
    public void changeClipVisible(int index, int singleIndex) {
        // Invalid indices are logged and ignored.
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipVisibleByClipId, data is not valid");
            return;
        }
        MTSingleMediaClip mediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        MTMVGroup group = groups.get(index);
        MTITrack mainTrack = clipManager.getBaseTrack(group, singleIndex);
        // Visibility is copied straight from the clip model onto the base track.
        mainTrack.setVisible(mediaClip.isVisible());
    }

    /**
     * @see ClipEditor#changeClipVisible(int, int)
     */
    public void changeClipVisibleByClipId(int clipId) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        changeClipVisible(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * Returns the wrap only when the id resolves and both its indices are valid against clips and
     * groups, so callers may index groups with it directly.
     */
    public MTClipWrap findClipInfoByClipId(int clipId) {
        if (isPlayerReleased()) {
            return null;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return null;
        }
        int mediaClipIndex = wrap.getMediaClipIndex();
        int singleClipIndex = wrap.getSingleClipIndex();

        // This second check catches an id that resolves to indices no longer matching the group
        // list.
        if (!clipManager.isValidIndex(clips, groups, mediaClipIndex, singleClipIndex)) {
            LogHelper.e("MTMediaEditor", "cannot findClipInfoByClipId, data is not valid");
            return null;
        }
        return wrap;
    }

    /**
     * 对主媒体文件进行翻转
     */
    public void flipMediaClip(int index, int singleIndex) {
        // Invalid indices are logged and the track keeps its current flip.
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot flipMediaClipAtIndex, data is not valid");
            return;
        }
        MTSingleMediaClip baseMediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        MTMVGroup group = groups.get(index);
        MTITrack mainTrack = clipManager.getTrack(group, singleIndex);
        // The two booleans map to one of four flip types: neither gives FLIP_NONE, horizontal only
        // gives FLIP_HORIZONTAL, vertical only FLIP_VERTICAL, both FLIP_VERTICAL_HORIZONTAL.
        MTMediaClipFlipType flipType = MTMediaClipFlipType.FLIP_NONE;
        if (baseMediaClip.isHorizontalFlipped() && !baseMediaClip.isVerticalFlipped()) {
            flipType = MTMediaClipFlipType.FLIP_HORIZONTAL;
        } else if (!baseMediaClip.isHorizontalFlipped() && baseMediaClip.isVerticalFlipped()) {
            flipType = MTMediaClipFlipType.FLIP_VERTICAL;
        } else if (baseMediaClip.isHorizontalFlipped() && baseMediaClip.isVerticalFlipped()) {
            flipType = MTMediaClipFlipType.FLIP_VERTICAL_HORIZONTAL;
        }
        // The enum's numeric type is what the track receives, and the change is committed right
        // after.
        mainTrack.setFlip(flipType.getType());
        clipManager.commitTrack(mainTrack);
    }

    /**
     * Entry point by clip id for flipMediaClip, with the usual released-player and unknown-id
     * early returns.
     */
    public void flipMediaClipByClipId(int clipId) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        flipMediaClip(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 监听片段的翻转状态发生改变
     */
    public void onClipFlipChanged(MTSingleMediaClip newClip, MTSingleMediaClip oldClip) {
        // Both flip flags must match the old clip to skip; a null oldClip always triggers a flip
        // update.
        if (oldClip !=null && newClip.isHorizontalFlipped() == oldClip.isHorizontalFlipped()
            && newClip.isVerticalFlipped() == oldClip.isVerticalFlipped()) {
            return;
        }
        flipMediaClipByClipId(newClip.getClipId());
    }




    /**
     * Returns the keyframe at a file-relative time in normalized, file-relative form, or null when
     * the player is released, the clip is unknown or invalid, keyframes are disabled, or the track
     * has no keyframe there.
     */
    public MTITrack.MTTrackKeyframeInfo getKeyframeAtTime(int clipId, long time) {
        if (isPlayerReleased()) {
            return null;
        }
        MTClipWrap wrap = findClipInfoByClipId(clipId);
        if (wrap == null) {
            return null;
        }
        MTSingleMediaClip clip = wrap.getDefClip();
        // Clips with keyframes disabled never query the track.
        if (!clip.getEnableKeyframe()) {
            return null;
        }
        MTMVGroup group = groups.get(wrap.getMediaClipIndex());
        MTITrack track = clipManager.getBaseTrack(group, wrap.getSingleClipIndex());
        MTSingleMediaClip singleMediaClip = clipManager.getSingleClip(clips, wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
        // The file time is turned into clip time before the lookup, then the result's positions
        // are normalized; e.g. start 1000 and time 3500 query clip time 2500.
        MTITrack.MTTrackKeyframeInfo info = normalizeKeyframeInfo(track.getKeyframeByTime(convertToClipTime(singleMediaClip, time)));
        // The found keyframe's time is shifted back to file time in place, so 2500 becomes 3500
        // with start 1000.
        convertKeyframeToFileTime(singleMediaClip, info);
        return info;
    }

    /**
     * 将关键点的变化应用到该媒体上支持keyframe的特效
     *
     * @param id         媒体的id，调用方保证一定可以和传入的type对应
     * @param type       确认是给媒体，还是pip，需要什么类型的effect
     * @param fileTime   相对于文件0开始的时间戳
     * @param oriTime    原始时间戳，不做校验
     * @param doNotApply 不需要应用的effect
     * @param action     关键点操作类型
     */
    public boolean applyKeyframeToEffects(String id,
                                          int type,
                                          Long fileTime,
                                          Long oriTime,
                                          MTITrack.MTTrackKeyframeInfo info,
                                          BaseEffect<?, ?> doNotApply,
                                          int action) {
        if (isPlayerReleased()) {
            return false;
        }
        MTSingleMediaClip clip = null;
        Long clipTime = null;

        // Type 1 looks the clip up by special id among main clips; type 2 takes the clip of the
        // PIP effect with that id; any other type leaves clip null and returns false.
        if (type == 1) {

            MTMediaClip mediaClip = clipManager.getMediaClipBySpecialId(clips, id);
            if (mediaClip == null) {
                return false;
            }

            clip = mediaClip.getDefClip();
        } else if (type == 2) {

            // The effect found for PIP is cast to EffectHandle to reach its single media clip.
            EffectHandle pipEffect = (EffectHandle) editor.findEffect(MTMediaEffectType.PIP, id);
            if (pipEffect == null) {
                return false;
            }

            clip = pipEffect.getSingleMediaClip();
        }
        //当前媒体不支持keyframe时不处理
        if (clip == null || !clip.getEnableKeyframe()) {
            return false;
        }

        // A non-null fileTime must lie between 0 and the file duration; outside that the call
        // fails before any effect is touched.
        if (fileTime != null) {
            if (!ArrayUtils.isInRange(fileTime, 0L, clip.getFileDuration())) {
                return false;
            }
            // Converted to clip time: start 1000, end 5000, fileTime 3500 gives 2500, and values
            // outside the clip clamp to 0 or 4000.
            clipTime = ArrayUtils.clamp(fileTime - clip.getStartTime(), 0, clip.getEndTime() - clip.getStartTime());
        }

        //查找该媒体上的Filter和Matte特效
        Set<MTMediaEffectType> types = new HashSet<>(0);
        // Only Filter and Matte effects bound to this id are collected.
        types.add(MTMediaEffectType.Filter);
        types.add(MTMediaEffectType.MATTE);
        ListIterator it = clipManager.findEffects(editor.getEffects(),
            id, types).listIterator();

        // The iterator allows removing entries from the returned list while walking it.
        while (it.hasNext()) {
            BaseEffect effect = (BaseEffect) it.next();
            //排除不需要应用的effect和没有关键点的effect
            if ((doNotApply != null && doNotApply == effect) || !effect.hasActiveKeyFrames()) {
                it.remove();
            } else {
                //时间跳转
                if (action == 3) {
                    if(fileTime == null) {
                        throw new RuntimeException("add time is null");
                    }
                    effect.seekKeyFrame(clipTime);
                } else if (action == 4) {
                    effect.hasKeyFrames();
                } else {
                    // Action 1 requires a fileTime and passes the file-relative time, not
                    // clipTime, to convertTime for both Filter and Matte effects; other action
                    // values do nothing per effect.
                    if (action == 1) {
                        if(fileTime == null) {
                            throw new RuntimeException("add time is null");
                        }
                        if (effect.getEffectType() == MTMediaEffectType.Filter) {
                            effect.convertTime(fileTime);
                        }
                        if (effect.getEffectType() == MTMediaEffectType.MATTE) {
                            effect.convertTime(fileTime);
                        }
                    }

                }

            }
        }
        // After the loop the original arguments, including the raw fileTime and oriTime, are
        // passed on to recentAction; false is only returned by the earlier checks.
        recentAction.setKeyframe(id, type, fileTime, oriTime, info, doNotApply, action);
        return true;
    }

    /**
     * File time to clip time: start 1000, end 5000, time 6000 gives 4000, time 500 gives 0.
     */
    protected Long convertToClipTime(MTSingleMediaClip clip, long time) {
        return ArrayUtils.clamp(time - clip.getStartTime(), 0, clip.getEndTime() - clip.getStartTime());
    }

    /**
     * In-place variant of convertToClipTime for a keyframe object; null is ignored.
     */
    protected void convertKeyframeToClipTime(MTSingleMediaClip clip, MTITrack.MTBaseKeyframeInfo info) {
        if (info == null)
            return;
        info.time = ArrayUtils.clamp(info.time - clip.getStartTime(), 0, clip.getEndTime() - clip.getStartTime());
    }

    /**
     * Clip time back to file time, kept between startTime and file duration: start 1000, info.time
     * 2500 gives 3500.
     */
    protected void convertKeyframeToFileTime(MTSingleMediaClip clip, MTITrack.MTBaseKeyframeInfo info) {
        if (info == null)
            return;
        info.time = ArrayUtils.clamp(info.time + clip.getStartTime(), clip.getStartTime(), clip.getFileDuration());
    }



    /**
     * 修改片段的旋转数据
     *
     * @param index       片段索引,该索引用来获取当前修改的数据,比如角度等
     * @param singleIndex 单片段索引
     */
    public void rotateMediaClip(int index, int singleIndex) {
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot rotateMediaClipAtIndex, data is not valid, groupIndex:"
                + index + ", trackIndex:" + singleIndex);
            return;
        }
        MTSingleMediaClip singleMediaClip = clipManager.getSingleClip(clips, index, singleIndex);
        // Rotation comes from the clip model's MV rotation value.
        float rotate = singleMediaClip.getMVRotation();
        MTMVGroup group = groups.get(index);
        MTITrack track = clipManager.getTrack(group, singleIndex);
        track.setRotateAngle(rotate);
        // The scale is re-sent along with the rotation from the clip's current scale values, then
        // both are committed together.
        ScaleWrap scaleWrap = new ScaleWrap(singleMediaClip.getScaleX(), singleMediaClip.getScaleY());
        track.setScale(scaleWrap.xScale, scaleWrap.yScale);
        clipManager.commitTrack(track);
    }

    /**
     * @see ClipEditor#rotateMediaClip(int, int)
     */
    public void rotateMediaClipByClipId(int clipId) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        rotateMediaClip(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 监听片段的旋转参数发生变化
     */
    public void onClipRotationChanged(MTSingleMediaClip newClip, MTSingleMediaClip oldClip) {
        // Rotation equal within FloatUtils tolerance is skipped; a null oldClip always applies.
        if (oldClip !=null && FloatUtils.isEqual(newClip.getMVRotation(), oldClip.getMVRotation())) {
            return;
        }
        rotateMediaClipByClipId(newClip.getClipId());
    }

    /**
     * Adds a keyframe for a clip and returns its file-relative time, or -1 on any failure.
     */
    public long addOrUpdateKeyframeByClipId(int clipId, long time, MTITrack.MTTrackKeyframeInfo info, boolean applyToEffect, BaseEffect<?, ?> exclude) {
        if (isPlayerReleased()) {
            return -1;
        }

        MTClipWrap wrap = findClipInfoByClipId(clipId);
        if (wrap == null) {
            return -1;
        }
        // When info is given its own time is the add time, otherwise the time argument; the action
        // is always 1 (add).
        long returnTime = addOrUpdateKeyframeInternal(wrap, (info != null? info.time:time), null, info, null, 1);
        if (returnTime == -1) {
            return returnTime;
        }
        // On success the same keyframe can be propagated to the clip's Filter and Matte effects as
        // a main-clip (type 1) add, skipping the exclude effect.
        if (applyToEffect) {
            if (wrap != null) {
                //添加某一个关键点，影响根据该媒体获取出来的特效，比如Filter，Matte
                applyKeyframeToEffects(wrap.getDefClip().getSpecialId(), 1, returnTime, null, info, exclude, 1);
            } else {
                if (LogHelper.isDebug()) {
                    throw new RuntimeException("cannot addOrUpdateKeyframeWithInfoByClipId, clip is not valid");
                }
            }
        }
        return returnTime;
    }

    /**
     * 添加或更新片段Track上的关键点，返回相对于文件的时间戳，失败返回-1
     *
     * @param addTime    相对于文件的时间戳
     * @param originTime 更新时原关键点相对于文件的时间戳
     * @param action     1为添加，2为更新
     */
    public long addOrUpdateKeyframeInternal(MTClipWrap wrap, Long addTime, Long originTime, MTITrack.MTTrackKeyframeInfo info,
                                            Long outsideFileTime, int action) {
        if (isPlayerReleased()) {
            return -1;
        }
        MTSingleMediaClip clip = wrap.getDefClip();
        MTMVGroup group = groups.get(wrap.getMediaClipIndex());
        if (!clip.getEnableKeyframe()) {
            return -1;
        }
        MTITrack track = clipManager.getBaseTrack(group, wrap.getSingleClipIndex());
        // addTime, originTime and info.time are all file-relative; each must lie between startTime
        // and file duration before being turned into clip time.
        Long clipTime = addTime;
        if (clipTime != null) {
            if (!ArrayUtils.isInRange(clipTime, clip.getStartTime(), clip.getFileDuration())) {
                return -1;
            }
            // e.g. start 1000, end 5000, addTime 3000 gives clipTime 2000.
            clipTime = ArrayUtils.clamp(clipTime - clip.getStartTime(), 0, clip.getEndTime() - clip.getStartTime());
        }
        Long originClipTime = originTime;
        if (originClipTime != null) {
            if (!ArrayUtils.isInRange(originClipTime, clip.getStartTime(), clip.getFileDuration())) {
                return -1;
            }
            originClipTime = ArrayUtils.clamp(originClipTime - clip.getStartTime(), 0, clip.getEndTime() - clip.getStartTime());
        }
        // The info is copied with pixel positions, so the caller's normalized object is left
        // untouched.
        MTITrack.MTTrackKeyframeInfo changedInfo = denormalizeKeyframeInfo(info);
        if (changedInfo != null) {
            // The info's own time goes through the same range check and clip-time conversion as
            // addTime.
            if(!ArrayUtils.isInRange(changedInfo.time, clip.getStartTime(), clip.getFileDuration())){
                return -1;
            }
            changedInfo.time = ArrayUtils.clamp(changedInfo.time - clip.getStartTime(), 0, clip.getEndTime() - clip.getStartTime());
        }
        long modifyTime = -1;
        boolean success = false;
        // Action 1 adds from info when present, otherwise only a time; a null time with no info
        // throws.
        if (action == 1) {
            if (changedInfo != null) {
                success = track.addKeyframeWithInfo(changedInfo);
            } else {
                if(clipTime == null){
                    throw new RuntimeException("add time is null");
                }
                success = track.addKeyframeWithTime(clipTime);
            }

            if (!success) {
                LogHelper.e("MTMediaEditor", "addOrUpdateKeyframeWithInfoByClipIdInternal fail, ADD, ");
                return -1;
            }
            // The clip-relative time of the add is what gets converted back and returned.
            modifyTime = clipTime;
        } else if (action == 2) {
            // Update needs both the old keyframe's time and the new info, otherwise it throws
            // rather than returning -1.
            if (originClipTime == null || changedInfo == null) {
                throw new RuntimeException("oritime or info time is null, "+ originClipTime + "," + changedInfo);
            }
            // The track supplies the keyframe to write from the old time and the changed info; a
            // null result fails the update.
            MTITrack.MTTrackKeyframeInfo modifyInfo = track.getKeyframeByOutside(originClipTime, changedInfo);
            if (modifyInfo == null) {
                LogHelper.e("MTMediaEditor", "getKeyframeByOutside fail, " + originClipTime);
                return -1;
            }
            success = track.updateKeyframe(originClipTime, modifyInfo);
            if (!success) {
                LogHelper.e("MTMediaEditor", "addOrUpdateKeyframeWithInfoByClipIdInternal fail, UPDATE, " + originClipTime + "," + changedInfo.time);
                return -1;
            }
            // An update reports the new keyframe time, not the original one.
            modifyTime = changedInfo.time;
        }
        LogHelper.i("MTMediaEditor", "addOrUpdateKeyframeWithInfoByClipIdInternal ");
        // After a change the clip model is rebuilt from the track's keyframes, so the model
        // follows the track.
        wrap.getDefClip().refreshClipModelsFromKeyFrames(editor.getEditModel(), track);
        // Clip time back to file time, e.g. 2000 + start 1000 gives 3000; any other action value
        // leaves modifyTime at -1, which clamps to startTime.
        return ArrayUtils.clamp(modifyTime + clip.getStartTime(), clip.getStartTime(), clip.getFileDuration());
    }

    /**
     * Re-binds the snapshot track of the clip's group, optionally wrapped in a player lock when
     * enableTransfer is true.
     */
    public void refreshKeyframesByClipId(int clipId, boolean enableTransfer) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap clipWrap = clipManager.getClipWrap(clips, clipId);
        if (clipWrap == null) {
            return;
        }
        int index = clipWrap.getMediaClipIndex();
        // Lock and unlock bracket only the bind call; both are skipped when enableTransfer is
        // false.
        if (enableTransfer) {
            recentAction.lockPlayer();
        }
        bindSnapshotClip(index);
        if (enableTransfer) {
            recentAction.unlockPlayer();
        }
    }

    /**
     * Points the snapshot track at track 0 of the group holding the clip named by the snapshot
     * clip's target special id.
     */
    public void bindSnapshotClip(int index) {
        if (isPlayerReleased()) {
            return;
        }
        if (!clipManager.isValidIndex(clips, groups, index, 0)) {
            LogHelper.e("MTMediaEditor", "cannot bindSnapshotClip, data is not valid");
            return;
        }
        // Only track 0 of the group is looked up as a snapshot clip; a group without one logs and
        // returns.
        MTSnapshotClip clip = (MTSnapshotClip) clipManager.getClipByType(clips, index, 0,
            MTMediaClipType.TYPE_SNAPSHOT);
        if (clip == null) {
            LogHelper.e("MTMediaEditor", "cannot bindSnapshotClip, clip is null");
            return;
        }
        // A snapshot clip with an empty target id throws instead of logging.
        if (!ArrayUtils.hasText(clip.getTargetClipSpecialId())) {
            throw new RuntimeException("cannot bindSnapshotClip, target clip is null");
        }
        MTMVGroup group = groups.get(index);
        // Track 0 is cast to MTSnapshotTrack, relying on the snapshot clip found above.
        MTSnapshotTrack track = (MTSnapshotTrack) clipManager.getBaseTrack(group, 0);
        MTClipWrap wrap = clipManager.getClipWrapBySpecialId(clips, clip.getTargetClipSpecialId());
        if (wrap == null) {
            LogHelper.e("MTMediaEditor", "cannot bindSnapshotClip, specialId is not found");
            return;
        }
        // Only the target's group index is used; its track 0 becomes the snapshot source whatever
        // single index the wrap holds.
        int targetGroupIndex = wrap.getMediaClipIndex();
        if (!clipManager.isValidIndex(clips, groups, targetGroupIndex, 0)) {
            LogHelper.e("MTMediaEditor", "cannot bindSnapshotClip, targetGroupIndex is not valid");
            return;
        }
        //获取Snapshot所指向的子片段的track
        MTMVGroup targetGroup = groups.get(targetGroupIndex);
        MTITrack targetTrack = clipManager.getBaseTrack(targetGroup, 0);
        // Snapshot mode, parameter syncing and the warp flag are set on every successful bind.
        track.snapshot(targetTrack, clip.getSnapshotMode());
        track.syncParams(clip.enableSyncPrams());
        track.setAvoidWarpIfNecessary(true);
        LogHelper.i("MTMediaEditor", "bindSnapshotClip, " + index + "," + targetGroupIndex);
    }

    /**
     * 应用当前保存在MTSingleMediaClip中的keyframe信息
     */
    public boolean refreshKeyframesInternal(int clipId) {
        // Rebuilds the track's keyframes from the map stored in the clip model; false when the
        // player is released, the clip is missing or invalid, or keyframes are disabled.
        if (isPlayerReleased()) {
            return false;
        }
        MTClipWrap wrap = findClipInfoByClipId(clipId);
        if (wrap == null) {
            return false;
        }
        MTSingleMediaClip defClip = wrap.getDefClip();
        if (!defClip.getEnableKeyframe()) {
            return false;
        }
        MTMVGroup group = groups.get(wrap.getMediaClipIndex());
        MTITrack track = clipManager.getBaseTrack(group, wrap.getSingleClipIndex());

        defClip = wrap.getDefClip();
        // The keyframe flag and, for video clips, the volume keyframe flag are copied to the track
        // before keyframes are re-added.
        track.setEnableKeyframe(defClip.getEnableKeyframe());
        if (defClip.getType() == MTMediaClipType.TYPE_VIDEO) {
            track.setEnableVolumeKeyframe(((MTVideoClip) defClip).getEnableVolumeKeyframe());
        }

        // All existing track keyframes are cleared first, so the track ends up holding only the
        // stored entries.
        track.removeAllKeyframes();
        MTITrack.MTTrackKeyframeInfo newInfo;
        // A null or empty map leaves the track with no keyframes.
        if (defClip.getAllKeyframesInfos() != null && !defClip.getAllKeyframesInfos().isEmpty()) {
            Set<Map.Entry<Long, MTITrack.MTTrackKeyframeInfo>> entrySet = defClip.getAllKeyframesInfos().entrySet();
            for (Map.Entry<Long, MTITrack.MTTrackKeyframeInfo> entry : entrySet) {
                newInfo = entry.getValue();

                // Each stored entry is copied and given pixel positions, the reverse of
                // normalizeKeyframeInfo, so the map's values keep their normalized form.
                newInfo = denormalizeKeyframeInfo(newInfo);
                // The copy's file time becomes clip time, the reverse of what getKeyframeAtTime
                // does.
                convertKeyframeToClipTime(defClip, newInfo);
                track.addKeyframeWithInfo(newInfo);
            }
        }

        // The clip model is refreshed from the rebuilt track, as after a single add or update.
        wrap.getDefClip().refreshClipModelsFromKeyFrames(editor.getEditModel(), track);
        return true;
    }

    /**
     * Always passes isClipChanged as true, so a clip with background NONE is still written as
     * transparent.
     */
    public void changeClipBackgroundByClipId(int clipId) {
        changeClipBackground(clipId, true);
    }

    /**
     * @see ClipEditor#applyClipBackground(int, int, boolean)
     */
    public void changeClipBackground(int clipId, boolean isClipChanged) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        // isClipChanged is forwarded unchanged to decide whether a NONE background gets written.
        applyClipBackground(wrap.getMediaClipIndex(), wrap.getSingleClipIndex(), isClipChanged);
        LogHelper.i("MTMediaEditor", "changeBackground, index:" + wrap);
    }

    /**
     * 监听片段的背景参数发生变化
     */
    public void onClipBackgroundChanged(MTSingleMediaClip newClip, MTSingleMediaClip oldClip) {
        // isEqualBackground decides whether anything changed; a null oldClip always reapplies the
        // background.
        if (oldClip != null && newClip.isEqualBackground(oldClip)) {
            return;
        }
        changeClipBackgroundByClipId(newClip.getClipId());
    }

    /**
     * 设置片段中心点，使用Track前校验Track和ClipIndex的合法性
     */
    public void changeClipCenter(int index, int singleIndex) {
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipCenterAtIndex, data is not valid");
            return;
        }
        MTSingleMediaClip singleClip = clipManager.getSingleClip(clips, index, singleIndex);
        MTMVGroup group = groups.get(index);
        MTITrack mainTrack = clipManager.getTrack(group, singleIndex);
        // Canvas size here comes from recentAction's config rather than editor.getEditModel as in
        // keyframe handling.
        EditModel editModel = recentAction.getConfig();
        long width = editModel.getWidth();
        long height = editModel.getHeight();
        // The clip's center is a fraction of the canvas, turned into pixels and truncated to long:
        // centerX 0.5 on 1080 width gives 540.
        mainTrack.setCenter((long) (width * singleClip.getCenterX()), (long) (height * singleClip.getCenterY()));
        clipManager.commitTrack(mainTrack);
    }

    /**
     * @see ClipEditor#changeClipCenter(int, int)
     */
    public void changeClipCenterByClipId(int clipId) {
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        changeClipCenter(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }

    /**
     * 监听片段的中心点位置发生变化
     */
    public void onClipCenterChanged(MTSingleMediaClip newClip, MTSingleMediaClip oldClip) {
        // Both center coordinates must match within FloatUtils tolerance to skip; a null oldClip
        // always applies.
        if (oldClip != null && FloatUtils.isEqual(newClip.getCenterX(), oldClip.getCenterX()) &&
            FloatUtils.isEqual(newClip.getCenterY(), oldClip.getCenterY())) {
            return;
        }
        changeClipCenterByClipId(newClip.getClipId());
    }



    /**
     * Writes a video clip's original-audio settings to its track: timescale mode, a single volume
     * and a fade-out length.
     */
    public void changeClipOriMusic(int index, int singleIndex) {
        if (!clipManager.isValidIndex(clips, groups, index, singleIndex)) {
            LogHelper.e("MTMediaEditor", "cannot changeClipOriMusicAtIndex, data is not valid");
            return;
        }
        MTSingleMediaClip clip = clipManager.getSingleClip(clips, index, singleIndex);
        // Non-video clips have no original audio settings and return without change.
        if (!(clip instanceof MTVideoClip)) {
            return;
        }
        MTVideoClip defMultiVideoClip = (MTVideoClip) clip;
        MTMVGroup group = groups.get(index);
        MTITrack track = clipManager.getTrack(group, singleIndex);
        track.setAudioTimescaleMode(defMultiVideoClip.getAudioTimescaleMode());
        MusicValue musicValue = defMultiVideoClip.getOriMusics();
        // Clearing the volume array before setting one value at time 0 leaves a single volume
        // point starting at 0.
        track.cleanVolumeArray();
        track.setVolumeAtTime(musicValue.getVolumn(), 0L);
        track.setAudioFadeOutDuration(musicValue.getAudioFadeOutDuration());
        FloatUtils.isEqual(musicValue.getVolumn(), 0.0F);
        // Changes are committed once after all audio setters have been called.
        clipManager.commitTrack(track);
    }

    /**
     * @see ClipEditor#changeClipOriMusic(int, int)
     */
    public void changeClipOriMusicByClipId(int clipId) {
        // Entry point by clip id for changeClipOriMusic, with the usual released-player and
        // unknown-id early returns.
        if (isPlayerReleased()) {
            return;
        }
        MTClipWrap wrap = clipManager.getClipWrap(clips, clipId);
        if (wrap == null) {
            return;
        }
        changeClipOriMusic(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
    }
}
