/*
 * Immutable holder that carries a clip and its two neighbouring snapshot clips as one return
 * value. Every field is final and set only by the constructor, and the getters hand back the
 * stored references.
 */
package com.renvozo.library.mtmediakit.model;

import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;

/**
 * A clip with the snapshot clips that stand just before and just after it on the timeline (either may be null).
 */
public class MTBeforeAfterSnapshotClipWrap {
    private final MTMediaClip mediaClip;
    /**
     * The single clip in focus, kept beside its media clip; the constructor does not check that it
     * belongs to mediaClip.
     */
    private final MTSingleMediaClip singleClip;
    private final MTSingleMediaClip beforeSnapshot;
    private final MTSingleMediaClip afterSnapshot;

    public MTBeforeAfterSnapshotClipWrap(MTMediaClip mediaClip, MTSingleMediaClip singleClip,
                                         MTSingleMediaClip beforeSnapshot, MTSingleMediaClip afterSnapshot) {
        this.mediaClip = mediaClip;
        this.singleClip = singleClip;
        this.beforeSnapshot = beforeSnapshot;
        this.afterSnapshot = afterSnapshot;
    }

    public MTMediaClip getMediaClip() {
        return mediaClip;
    }

    public MTSingleMediaClip getSingleClip() {
        return singleClip;
    }

    public MTSingleMediaClip getBeforeSnapshot() {
        return beforeSnapshot;
    }

    public MTSingleMediaClip getAfterSnapshot() {
        return afterSnapshot;
    }
}
