// Stand-in for the maker's native video engine (mtmvcore, not served): a still frame taken from another track.
package com.renvozo.media.mtmvcore;

/**
 * Stores its target, mode and flags; its source is the media target's source, else null.
 */
public class MTSnapshotTrack extends MTIMediaTrack {
    private MTITrack target;
    private int mode;
    private boolean syncParams;
    private boolean avoidWarp;

    protected MTSnapshotTrack(long startPos, long duration) {
        super(null, startPos, duration, 0);
    }

    public static MTSnapshotTrack create(long startPos, long duration) {
        return new MTSnapshotTrack(startPos, duration);
    }

    public void snapshot(MTITrack target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    public void syncParams(boolean syncParams) {
        this.syncParams = syncParams;
    }

    public void setAvoidWarpIfNecessary(boolean avoidWarp) {
        this.avoidWarp = avoidWarp;
    }

    @Override
    public String getSource() {
        return target instanceof MTIMediaTrack ? ((MTIMediaTrack) target).getSource() : null;
    }
}
