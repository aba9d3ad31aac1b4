// Stand-in for the maker's native video engine (mtmvcore, not served): the timeline, groups one after another plus mixed-in tracks.
package com.renvozo.media.mtmvcore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps groups in insertion order, a mix-track list that skips nulls and duplicates, and one
 * transition per group, all in plain Java collections; removing a group drops its transition, and
 * release empties all three and marks the timeline released.
 */
public class MTMVTimeLine {
    private final List<MTMVGroup> groups = new ArrayList<>();
    private final List<MTITrack> mixTracks = new ArrayList<>();
    private final Map<MTMVGroup, MTITransition> transitions = new HashMap<>();
    private boolean released;

    public void pushBackGroup(MTMVGroup group) {
        groups.add(group);
    }

    public boolean removeGroup(MTMVGroup group) {
        transitions.remove(group);
        return groups.remove(group);
    }

    public MTMVGroup[] getGroups() {
        return groups.toArray(new MTMVGroup[0]);
    }

    public MTMVGroup[] getWeakGroups() {
        return getGroups();
    }

    public void addMixTrack(MTITrack track) {
        if (track != null && !mixTracks.contains(track)) {
            mixTracks.add(track);
        }
    }

    public void removeMixTrack(MTITrack track) {
        mixTracks.remove(track);
    }

    public List<MTITrack> getMixTracks() {
        return mixTracks;
    }

    /**
     * The groups play one after another, so the timeline lasts as long as their durations together.
     */
    public long getDuration() {
        long duration = 0;
        for (MTMVGroup group : groups) {
            duration += group.getDuration();
        }
        return duration;
    }

    public void invalidate() {
    }

    public void invalidTransition() {
    }

    public void clearTransition() {
        transitions.clear();
    }

    public MTITransition getWeakTransitionWithGroup(MTMVGroup group) {
        return transitions.get(group);
    }

    public boolean updateTransition(MTMVGroup group, int index, int type, long value) {
        MTITransition transition = transitions.get(group);
        if (transition == null || type != 0) {
            return false;
        }
        transition.setMinTime(value);
        return true;
    }

    public boolean updateTransition(MTMVGroup group, int index, int type, float value) {
        MTITransition transition = transitions.get(group);
        if (transition == null || type != 1) {
            return false;
        }
        transition.setSpeed(value);
        return true;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        groups.clear();
        mixTracks.clear();
        transitions.clear();
    }
}
