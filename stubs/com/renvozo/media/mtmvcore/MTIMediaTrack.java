// Stand-in for the maker's native video engine (mtmvcore, not served): a track that plays a media file.
package com.renvozo.media.mtmvcore;

public class MTIMediaTrack extends MTITrack {
    private final String source;
    private final long fileStartTime;

    protected MTIMediaTrack(String source, long startPos, long duration, long fileStartTime) {
        super(startPos, duration);
        this.source = source;
        this.fileStartTime = fileStartTime;
    }

    /**
     * The media file the track plays.
     */
    public String getSource() {
        return source;
    }

    public long getFileStartTime() {
        return fileStartTime;
    }
}
