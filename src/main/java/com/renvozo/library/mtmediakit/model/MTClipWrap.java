package com.renvozo.library.mtmediakit.model;

import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;

/**
 * Where a single clip was found: its media clip, that clip's index on the timeline and the single
 * clip's index within it.
 */
public class MTClipWrap {
    private final MTMediaClip mediaClip;
    private final int mediaClipIndex;
    private final int singleClipIndex;

    public MTClipWrap(MTMediaClip mediaClip, int mediaClipIndex, int singleClipIndex) {
        this.mediaClip = mediaClip;
        this.mediaClipIndex = mediaClipIndex;
        this.singleClipIndex = singleClipIndex;
    }

    public MTMediaClip getMediaClip() {
        return mediaClip;
    }

    public int getMediaClipIndex() {
        return mediaClipIndex;
    }

    public int getSingleClipIndex() {
        return singleClipIndex;
    }

    public MTSingleMediaClip getDefClip() {
        return mediaClip.getClip(singleClipIndex);
    }
}
