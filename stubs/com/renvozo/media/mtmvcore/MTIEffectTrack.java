// Stand-in for the maker's native video engine (mtmvcore, not served): the base of effect tracks; keeps what they are bound to.
package com.renvozo.media.mtmvcore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MTIEffectTrack extends MTITrack {
    private final List<MTITrack> boundTracks = new ArrayList<>();
    private int bindType;
    private boolean dynamic;
    private MTDetectionTrack detectionTrack;
    private int keyframeBindTrackMode;
    private boolean xComposite;

    protected MTIEffectTrack(long cPtr) {
        this(cPtr, true);
    }

    protected MTIEffectTrack(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    protected MTIEffectTrack(long startPos, long duration) {
        super(startPos, duration);
    }

    public void bind(MTITrack track, int bindType) {
        boundTracks.clear();
        boundTracks.add(track);
        this.bindType = bindType;
        dynamic = false;
    }

    /**
     * Bound to whatever plays under the effect.
     */
    public void bindDynamic() {
        boundTracks.clear();
        dynamic = true;
    }

    public void bindDynamic(MTIMediaTrack[] tracks) {
        boundTracks.clear();
        boundTracks.addAll(Arrays.asList(tracks));
        dynamic = true;
    }

    public List<MTITrack> getBoundTracks() {
        return boundTracks;
    }

    public void bindDetect(MTDetectionTrack track) {
        detectionTrack = track;
    }

    public void setKeyframeBindTrackMode(int mode) {
        keyframeBindTrackMode = mode;
    }

    public void applyEffectXComposite(boolean composite) {
        xComposite = composite;
    }
}
