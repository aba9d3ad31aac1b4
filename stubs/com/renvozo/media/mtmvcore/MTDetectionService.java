// Stand-in for the maker's native video engine (mtmvcore, not served): the face and body detection service of the engine.
package com.renvozo.media.mtmvcore;

public class MTDetectionService {
    private boolean nativeReleased;

    public boolean isNativeRelease() {
        return nativeReleased;
    }
}
