// Stand-in for the maker's native video engine (mtmvcore, not served): the base of effect tracks.
package com.renvozo.media.mtmvcore;

public class MTIEffectTrack extends MTITrack {
    protected MTIEffectTrack(long cPtr) {
        this(cPtr, true);
    }

    protected MTIEffectTrack(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
