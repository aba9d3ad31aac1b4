// Stand-in for the maker's native video engine (mtmvcore, not served): a track that runs detection over the tracks it is bound to.
package com.renvozo.media.mtmvcore;

public class MTDetectionTrack extends MTIEffectTrack {
    private int zOrder;

    protected MTDetectionTrack(long startPos, long duration) {
        super(startPos, duration);
    }

    public static MTDetectionTrack create(long startPos, long duration) {
        return new MTDetectionTrack(startPos, duration);
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }
}
