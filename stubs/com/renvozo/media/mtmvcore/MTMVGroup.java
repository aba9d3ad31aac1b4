// Stand-in for the maker's native video engine (mtmvcore, not served): a group of tracks that fills one place on the timeline.
package com.renvozo.media.mtmvcore;

import java.util.ArrayList;
import java.util.List;

public class MTMVGroup {
    private static int nextGroupId = 1;
    private final int groupId;
    private long duration;
    private final List<MTITrack> tracks = new ArrayList<>();

    protected MTMVGroup(long duration) {
        synchronized (MTMVGroup.class) {
            groupId = nextGroupId++;
        }
        this.duration = duration;
    }

    public static MTMVGroup create(long duration) {
        return new MTMVGroup(duration);
    }

    public int getGroupID() {
        return groupId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addTrack(MTITrack track) {
        tracks.add(track);
    }

    public int getTrackNum() {
        return tracks.size();
    }

    public MTITrack[] getWeakTracks() {
        return tracks.toArray(new MTITrack[0]);
    }

    /**
     * Drops this handle only; the timeline that holds the group keeps it and its tracks.
     */
    public void release() {
    }
}
