// Stand-in for the maker's native AR engine (mvar, not served): the AR border track; its scale, background and binding in memory.
package com.renvozo.mvar;

import com.renvozo.media.mtmvcore.MTITrack;

public class MTARBorderTrack extends ARTrackParams {
    private boolean onSource;
    private boolean separateOnCanvas;
    private float borderScale = 1f;
    private MTITrack background;

    protected MTARBorderTrack(String configPath, long startPos, long duration) {
        super(configPath, startPos, duration);
    }

    public static MTARBorderTrack create(String configPath, long startPos, long duration) {
        return new MTARBorderTrack(configPath, startPos, duration);
    }

    public static MTARBorderTrack createWithoutConfig(long startPos, long duration) {
        return new MTARBorderTrack(null, startPos, duration);
    }

    public void applyBorderOnSource(boolean onSource) {
        this.onSource = onSource;
    }

    public void applyBorderSeparateOnCanvas(boolean separate) {
        separateOnCanvas = separate;
    }

    public void setBorderScale(float scale) {
        borderScale = scale;
    }

    public boolean setTrkBackground(MTITrack track, int mode) {
        background = track;
        return track != null;
    }
}
