/*
 * Describes one recorded segment: its state, start and end clock times, latest record time, output
 * path, final duration and music details. It is created when a segment starts, updated by the
 * disc's handler during recording and at stop, and written to and read from a Parcel in the same
 * field order.
 */
package com.renvozo.library.chic.camera.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

public class ShortFilm implements Parcelable {
    public static final Creator<ShortFilm> CREATOR = new Creator<ShortFilm>() {
        @Override
        public ShortFilm createFromParcel(Parcel in) {
            return new ShortFilm(in);
        }

        @Override
        public ShortFilm[] newArray(int size) {
            return new ShortFilm[size];
        }
    };
    // 1 = recording, 2 = finished, 5 = invalid
    private int state = 1;
    private long startTime;
    private long endTime;
    /**
     * Atomic because the record time is set from the disc's handler thread.
     */
    private AtomicLong recordTime = new AtomicLong();
    private String videoPath;

    /**
     * Stays -1 until the segment is stopped and its length is set.
     */
    private long mDuration = -1;
    private int mSubTitleSwitchState;

    // 是否应用了音乐
    private boolean mIsApplyMusic = false;

    // 音乐ID，未应用音乐时默认为"0"
    private String mMusicIdStatistic = "0";

    public ShortFilm() {
        // Start time is the wall clock at creation; endTime stays 0 until set.
        startTime = System.currentTimeMillis();
    }

    /**
     * Any state other than 1 or 2 is read back as invalid (5).
     */
    protected ShortFilm(Parcel in) {
        state = in.readInt();
        if (state != 1 && state != 2) {
            state = 5;
        }
        startTime = in.readLong();
        endTime = in.readLong();
        // The atomic field already exists from its initializer before this body runs, so only its
        // value is set.
        recordTime.set(in.readLong());
        videoPath = in.readString();
        mSubTitleSwitchState = in.readInt();
        mDuration = in.readLong();
        mIsApplyMusic = in.readInt() == 1;
        mMusicIdStatistic = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(recordTime.get());
        dest.writeString(videoPath);
        dest.writeInt(mSubTitleSwitchState);
        dest.writeLong(mDuration);
        dest.writeInt(mIsApplyMusic ? 1 : 0);
        dest.writeString(mMusicIdStatistic);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getState() {
        return state;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime.set(recordTime);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setIsApplyMusic(boolean isApplyMusic) {
        mIsApplyMusic = isApplyMusic;
    }

    public void setMusicIdStatistic(String musicIdStatistic) {
        // A null or empty id keeps the current value, "0" by default, so callers without music can
        // pass null.
        if (TextUtils.isEmpty(musicIdStatistic)) {
            return;
        }
        mMusicIdStatistic = musicIdStatistic;
    }

}
