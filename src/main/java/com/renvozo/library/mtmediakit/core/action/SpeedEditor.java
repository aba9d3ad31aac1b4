/*
 * Reapplies the speed mode stored on a clip to its speed track, then resizes the clip's group to
 * the resulting length. A clip id is first turned into media and single clip indices. The index
 * form checks those indices, reads the clip as an MTSpeedMediaClip and rebuilds its speed settings
 * as none, one standard speed, or a piecewise curve. Every path that reaches the switch ends by
 * updating the track and calling editor.setup().
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.model.MTClipWrap;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSpeedMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;

import java.util.List;

/**
 * 剪辑速度功能，可根据剪辑片段改变在单个时间轴片段上的运行速度。
 *
 */
public class SpeedEditor extends BaseAction {

    public SpeedEditor(MediaEditor editor) {
        super(editor);
    }

    /**
     * 通过修改指定剪辑片段的变速类型，可使剪辑片段运行速度发生变化
     *
     * @param clipId 片段id
     * @return 是否成功
     */
    public boolean changeMediaClipSpeedByClipId(int clipId) {
        // A destroyed editor or an unknown clip id returns false.
        if (isDestroyed()) {
            LogHelper.error("MTMediaEditor", "cannot changeMediaClipSpeedByClipId, is destroy");
            return false;
        } else {
            MTClipWrap wrap = clipManager.getClipWrapByClipId(clips, clipId);
            if (wrap == null) {
                return false;
            }
            return changeMediaClipSpeed(wrap.getMediaClipIndex(), wrap.getSingleClipIndex());
        }
    }

    /**
     * 通过修改指定剪辑片段的变速类型，可使剪辑片段运行速度发生变化
     *
     * @param mediaClipIndex   主屏片段索引
     * @param singleClipIndex  分屏片段索引
     * @return 是否成功
     */
    public boolean changeMediaClipSpeed(int mediaClipIndex, int singleClipIndex) {
        boolean isIndexValid = clipManager.isClipIndexValid(clips, groups, mediaClipIndex, singleClipIndex);
        String err = null;
        if (!isIndexValid) {
            err = "cannot changeMediaClipSpeed, data is not valid";
        } else if (clipManager.isClipIndexValid(clips, groups, mediaClipIndex, singleClipIndex)) {
            MTSingleMediaClip clip = clipManager.getSingleClipAt(
                    clips, mediaClipIndex,
                    singleClipIndex);
            // A clip that cannot change speed returns false without a log.
            if (!(clip instanceof MTSpeedMediaClip)) {
                return false;
            }
            MTSpeedMediaClip changeClip = (MTSpeedMediaClip) clip;

            // groups shares its index with clips. The speed track takes the changes, and the
            // group's duration is read back from the base track once the speeds are set.
            MTMVGroup group = groups.get(mediaClipIndex);
            MTITrack speedTrack = clipManager.getSpeedTrack(group, singleClipIndex);
            MTITrack baseTrack = clipManager.getBaseTrack(group, singleClipIndex);
            // Only video clips supply an audio timescale mode; other clips use 0.
            int audioMode = changeClip.getType() == MTMediaClipType.TYPE_VIDEO ? ((MTVideoClip)
                    changeClip)
                    .getAudioTimescaleMode() : 0;

            boolean result = true;
            switch (changeClip.getSpeedMode()) {
                // Each mode first clears speed effects and resets the speed to 1.0, so nothing
                // from an earlier mode remains.
                case MT_MEDIA_CLIP_SPEED_MODE_NONE:
                    //恢复原时间
                    speedTrack.clearSpeedEffect();
                    speedTrack.setSpeed(1.0f);
                    group.setDuration(baseTrack.getDuration());
                    break;
                case MT_MEDIA_CLIP_SPEED_MODE_STANDARD:
                    speedTrack.clearSpeedEffect();
                    // 清除Global Speed
                    speedTrack.setSpeed(1.0f);
                    // The speed track is sized to the trimmed length before the standard speed is
                    // set; for example, start 1000 and end 5000 give 4000. The group duration is
                    // then taken from the base track.
                    long newDuration = changeClip.getEndTime() - changeClip.getStartTime();
                    speedTrack.setDuration(newDuration);
                    group.setDuration(newDuration);
                    speedTrack.setSpeed(changeClip.getStandardSpeedValue());
                    group.setDuration(baseTrack.getDuration());
                    speedTrack.setAudioTimescaleMode(audioMode);
                    break;

                case MT_MEDIA_CLIP_SPEED_MODE_CURVE:
                    List<Float> times = changeClip.getCurveSpeedTimes();
                    List<Float> speedValues = changeClip.getCurveSpeedValues();
                    //清除变速特效
                    speedTrack.clearSpeedEffect();
                    speedTrack.setSpeed(1.0f);
                    newDuration = changeClip.getEndTime() - changeClip.getStartTime();
                    result = true;
                    // Curve times are fractions of the trimmed length, and each neighbouring pair
                    // of points becomes one segment in clip time, ramping from one speed value to
                    // the next. Example: times 0, 0.5 and 1 on a clip from 1000 to 5000 give
                    // segments 1000 to 3000 and 3000 to 5000. Fewer than two points add no
                    // segment, and speedValues needs at least as many entries as times.
                    for (int indexPointTime = 0; indexPointTime < times.size() - 1; indexPointTime++) {
                        float start = times.get(indexPointTime);
                        float end = times.get(indexPointTime + 1);
                        long effectStart = (long) (start * newDuration);
                        float startSpeed = speedValues.get(indexPointTime);
                        float endSpeed = speedValues.get(indexPointTime + 1);
                        long effectEnd = (long) (end * newDuration) - effectStart;
                        effectStart = effectStart + changeClip.getStartTime();
                        effectEnd = effectEnd + effectStart;
                        long id = speedTrack.addSpeedEffect(ArrayUtils.createSpeedEffectParam(
                                effectStart,
                                effectEnd, startSpeed, endSpeed,
                                audioMode));
                        // A negative id stops the loop and makes the method return false. The
                        // group keeps its duration, but the track is still updated and setup still
                        // runs.
                        if (id < 0) {
                            LogHelper.warn("MTMediaEditor", "add curve speed failure, " + times +
                                    "," + speedValues);
                            result = false;
                            break;
                        }
                    }
                    if (result) {
                        group.setDuration(baseTrack.getDuration());
                    }
                    break;
            }

            // Reached by every mode, including speed modes without a case, which change nothing in
            // the switch.
            clipManager.updateTrack(speedTrack);
            editor.setup();
            LogHelper.info("MTMediaEditor", "changeMediaClipSpeedAtIndex, " + mediaClipIndex +
                    "," + singleClipIndex);
            return result;
        } else {
            err = "cannot changeMediaClipSpeed, trackIndex is not valid";
        }
        LogHelper.error("MTMediaEditor", err);
        return false;
    }
}
