// Stand-in for the maker's native AR engine (mvar, not served): the AR sticker (frame) track, from a config or an image.
package com.renvozo.mvar;

public class MTARFrameTrack extends ARTrackParams {
    protected MTARFrameTrack(String configPath, long startPos, long duration) {
        super(configPath, startPos, duration);
    }

    public static MTARFrameTrack create(String configPath, long startPos, long duration) {
        return new MTARFrameTrack(configPath, startPos, duration);
    }

    public static MTARFrameTrack createWithImage(String imagePath, int width, int height, long startPos, long duration) {
        MTARFrameTrack track = new MTARFrameTrack(imagePath, startPos, duration);
        track.setSize(width, height);
        return track;
    }
}
