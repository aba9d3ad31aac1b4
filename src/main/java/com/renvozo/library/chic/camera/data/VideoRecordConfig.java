/*
 * Holds the recording limits in milliseconds, a per-millisecond pixel width derived from the
 * screen, and output settings, and carries them across a Parcel. Seconds passed to the public
 * constructor are converted by the static helpers. The Parcel constructor reads fields back in
 * exactly the order writeToParcel writes them.
 */
package com.renvozo.library.chic.camera.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.util.display.DimenUtils;

import java.util.Arrays;

/**
 * 拍摄短片配置类
 *
 */

public class VideoRecordConfig implements Parcelable {

    public static final Creator<VideoRecordConfig> CREATOR = new Creator<VideoRecordConfig>() {
        @Override
        public VideoRecordConfig createFromParcel(Parcel in) {
            return new VideoRecordConfig(in);
        }

        @Override
        public VideoRecordConfig[] newArray(int size) {
            return new VideoRecordConfig[size];
        }
    };
    private long mMaxRecordTime;
    private long mMinRecordTime;
    private float mUnitWidth;
    public String mSaveDir;
    public String mVideoFileName;
    public boolean isAudioRecordEnable = true;

    public VideoRecordConfig(float maxLength, float minLength) {
        this.mMaxRecordTime = convertMaxRecordTime(maxLength);
        this.mMinRecordTime = convertMinRecordTime(minLength);
        // Pixels per millisecond of recording: a 1080-wide screen and a 15150 ms maximum give
        // about 0.0713, so the full maximum spans the screen width.
        mUnitWidth = DimenUtils.getScreenWidth() / ((float) mMaxRecordTime);
    }

    protected VideoRecordConfig(Parcel in) {
        mSaveDir = in.readString();
        mVideoFileName = in.readString();
        isAudioRecordEnable = in.readByte() != 0;
        mMaxRecordTime = in.readLong();
        mMinRecordTime = in.readLong();
        mUnitWidth = in.readFloat();
    }

    /**
     * seconds 秒
     */
    public static long convertMaxRecordTime(float seconds) {
        // For example, 15 s gives 15 * 1010 = 15150 ms, while 300 s gives 300000 - 800 = 299200
        // ms; the cast drops any fraction.
        if (seconds >= 300) {
            return (long) (seconds * 1000) - 800;
        } else {
            return (long) (seconds * 1010);
        }
    }

    public static long convertMinRecordTime(float seconds) {
        // For example, 3 s gives 3000 ms.
        return (long) (seconds * 1000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSaveDir);
        dest.writeString(mVideoFileName);
        dest.writeByte((byte) (isAudioRecordEnable ? 1 : 0));
        dest.writeLong(mMaxRecordTime);
        dest.writeLong(mMinRecordTime);
        dest.writeFloat(mUnitWidth);
    }

    public long getMaxRecordTime() {
        return mMaxRecordTime;
    }

    public long getMinRecordTime() {
        return mMinRecordTime;
    }

    /**
     * Only the two limits take part, matching hashCode; save dir, file name, audio flag and unit
     * width are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        VideoRecordConfig object = (VideoRecordConfig) o;
        return getMaxRecordTime() == object.getMaxRecordTime() && getMinRecordTime() == object.getMinRecordTime();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new long[]{getMaxRecordTime(), getMinRecordTime()});
    }

    public float getUnitWidth() {
        return mUnitWidth;
    }
}
