// Stand-in for the maker's native AR engine (mvar, not served): the AR beauty track; its beauty type and parameters in memory.
package com.renvozo.mvar;

public class MTARBeautyTrack extends ARTrackParams {
    private int beautyType;

    protected MTARBeautyTrack(String configPath, long startPos, long duration) {
        super(configPath, startPos, duration);
    }

    public static MTARBeautyTrack create(String configPath, long startPos, long duration) {
        return new MTARBeautyTrack(configPath, startPos, duration);
    }

    public void setBeautyType(int type) {
        beautyType = type;
    }

    public void setBeautyParm(int key, float value) {
        params.put(key, value);
    }

    public float getBeautyParmValue(int key) {
        Object value = params.get(key);
        return value instanceof Float ? (Float) value : 0f;
    }
}
