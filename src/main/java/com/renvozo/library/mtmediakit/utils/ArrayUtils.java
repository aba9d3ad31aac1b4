package com.renvozo.library.mtmediakit.utils;

import android.text.TextUtils;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.UUID;

/**
 * Range, id and handle checks shared by the editor, its actions and the effects.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * A keyframe time (file time) kept within the clip: start to file duration.
     */
    public static long clampKeyframeTime(long time, long start, long fileDuration) {
        return clamp(time, start, fileDuration);
    }

    /**
     * File time to clip time: less the clip's start, kept within the file.
     */
    public static long convertToClipTime(long fileTime, long start, long fileDuration) {
        return clamp(fileTime, start, fileDuration) - start;
    }

    public static boolean isInRange(Long value, long min, long max) {
        return value != null && value >= min && value <= max;
    }

    public static boolean isInRange(long value, long min, long max) {
        return value >= min && value <= max;
    }

    public static String createSpecialId() {
        return UUID.randomUUID().toString();
    }

    public static boolean hasText(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isClipIdValid(int clipId) {
        return clipId >= 0;
    }

    public static boolean isValidId(int id) {
        return id >= 0;
    }

    public static boolean isValidIndex(int index) {
        return index >= 0;
    }

    /**
     * Every id is given and none is the default (empty) one.
     */
    public static boolean isValid(String[] ids) {
        if (ids == null) {
            return false;
        }
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bound to exactly one clip.
     */
    public static boolean isSingleSpecialId(String[] ids) {
        return ids != null && ids.length == 1 && isValid(ids);
    }

    /**
     * Bound to several clips.
     */
    public static boolean isMultiSpecialId(String[] ids) {
        return ids != null && ids.length > 1 && isValid(ids);
    }

    /**
     * A track handle that is there and not released.
     */
    public static boolean isValid(MTITrack track) {
        return track != null && !track.isReleased();
    }

    public static boolean isValidTrack(MTITrack track) {
        return isValid(track);
    }

    public static boolean isValidFloat(float value) {
        return NumberUtils.isValid(value);
    }

    public static boolean isValidTimeLine(MTMVTimeLine timeLine) {
        return timeLine != null && !timeLine.isReleased();
    }

    public static boolean isNotEmpty(MTMVTimeLine timeLine) {
        return isValidTimeLine(timeLine) && timeLine.getGroups().length > 0;
    }

    public static MTITrack.SpeedEffectParam createSpeedEffectParam(long start, long end, float startSpeed,
                                                                   float endSpeed, int audioMode) {
        return new MTITrack.SpeedEffectParam(start, end, startSpeed, endSpeed, audioMode);
    }

    public static String toPointerString(MTITrack track) {
        return track == null ? "null" : "track:" + track.getTrackID();
    }

    public static String getTrackInfo(MTITrack track) {
        return track == null ? "null" : toPointerString(track) + ",start:" + track.getStartPos()
                + ",duration:" + track.getDuration();
    }

    public static String trackToString(MTITrack track) {
        return getTrackInfo(track);
    }
}
