package com.renvozo.chic.video;

/**
 * The playback record of one video in a list: its player state, the position to resume from, its
 * duration, and whether the start must be retried once the player is prepared again.
 */
public class VideoInfo {
    private int videoState;
    private long videoSeek;
    private long videoDuration;
    private boolean needReTryStart;

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public long getVideoSeek() {
        return videoSeek;
    }

    public void setVideoSeek(long videoSeek) {
        this.videoSeek = videoSeek;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isNeedReTryStart() {
        return needReTryStart;
    }

    public void setNeedReTryStart(boolean needReTryStart) {
        this.needReTryStart = needReTryStart;
    }
}
