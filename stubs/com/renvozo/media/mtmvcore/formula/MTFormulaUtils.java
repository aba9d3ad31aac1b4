// Stand-in for the maker's native video engine (mtmvcore formula, not served): finds a formula part's tracks on the timeline by the model they are tagged with.
package com.renvozo.media.mtmvcore.formula;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.ArrayList;
import java.util.List;

public class MTFormulaUtils {
    public static String convertMTFormulaFamilyToString(int family) {
        return String.valueOf(family);
    }

    static boolean isTagged(MTITrack track, int family, String name) {
        return convertMTFormulaFamilyToString(family).equals(track.getModelFamily())
                && name != null && name.equals(track.getModelName());
    }

    /**
     * The mix tracks tagged with the model, or null when there is none.
     */
    public static MTITrack[] findTracks(MTMVTimeLine timeLine, int family, String name) {
        List<MTITrack> found = new ArrayList<>();
        for (MTITrack track : timeLine.getMixTracks()) {
            if (isTagged(track, family, name)) {
                found.add(track);
            }
        }
        return found.isEmpty() ? null : found.toArray(new MTITrack[0]);
    }

    /**
     * The groups holding a track tagged with the model, or null when there is none.
     */
    public static MTMVGroup[] findGroups(MTMVTimeLine timeLine, int family, String name) {
        List<MTMVGroup> found = new ArrayList<>();
        for (MTMVGroup group : timeLine.getGroups()) {
            for (MTITrack track : group.getWeakTracks()) {
                if (isTagged(track, family, name)) {
                    found.add(group);
                    break;
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new MTMVGroup[0]);
    }
}
