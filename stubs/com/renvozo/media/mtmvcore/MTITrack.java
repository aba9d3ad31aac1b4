// Stand-in for the maker's native video engine (mtmvcore, not served): a track handle holding its native address and parameters in memory.
package com.renvozo.media.mtmvcore;

import java.util.HashMap;
import java.util.Map;

public class MTITrack {
    private final long cPtr;
    protected boolean cMemoryOwn;
    private final Map<Integer, Object> params = new HashMap<>();

    protected MTITrack(long cPtr, boolean cMemoryOwn) {
        this.cPtr = cPtr;
        this.cMemoryOwn = cMemoryOwn;
    }

    public static long getCPtr(MTITrack track) {
        return track == null ? 0 : track.cPtr;
    }

    public void setBoolParam(int key, boolean value) {
        params.put(key, value);
    }

    public void setFloatParam(int key, float value) {
        params.put(key, value);
    }

    public void setFloatParamByFaceId(int key, float value, long faceId) {
        params.put(key, value);
    }

    public void setRGBAParam(int key, int colorRgba) {
        params.put(key, colorRgba);
    }

    public void setStringParam(int key, String value) {
        params.put(key, value);
    }
}
