// Stand-in for the maker's native video engine (mtmvcore, not served): a video or picture track over a file.
package com.renvozo.media.mtmvcore;

public class MTMVTrack extends MTIMediaTrack {
    private int stabilizationMode;
    private int stabilizationZOrder;

    protected MTMVTrack(String source, long startPos, long duration, long fileStartTime) {
        super(source, startPos, duration, fileStartTime);
    }

    public static MTMVTrack create(String source, long startPos, long duration, long fileStartTime) {
        return new MTMVTrack(source, startPos, duration, fileStartTime);
    }

    public void setStabilizationMode(int mode, int zOrder) {
        stabilizationMode = mode;
        stabilizationZOrder = zOrder;
    }
}
