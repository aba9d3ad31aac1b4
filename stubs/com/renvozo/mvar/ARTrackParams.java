// Stand-in for the maker's native AR engine (mvar, not served): what every AR track of the stand-in keeps in memory in place of MTARITrack's native calls.
package com.renvozo.mvar;

import java.util.HashMap;
import java.util.Map;

abstract class ARTrackParams extends MTARITrack {
    final Map<Integer, Object> params = new HashMap<>();
    final Map<Long, Map<Integer, Float>> faceParams = new HashMap<>();
    String configPath;
    String publicConfigPath;

    ARTrackParams(String configPath, long startPos, long duration) {
        super(0L);
        this.configPath = configPath;
        setStartPos(startPos);
        setDuration(duration);
    }

    @Override
    public void setBoolParam(int key, boolean value) {
        params.put(key, value);
    }

    @Override
    public void setFloatParam(int key, float value) {
        params.put(key, value);
    }

    @Override
    public void setFloatParamByFaceId(int key, float value, long faceId) {
        Map<Integer, Float> values = faceParams.get(faceId);
        if (values == null) {
            values = new HashMap<>();
            faceParams.put(faceId, values);
        }
        values.put(key, value);
    }

    @Override
    public void setRGBAParam(int key, int colorRgba) {
        params.put(key, colorRgba);
    }

    @Override
    public void setStringParam(int key, String value) {
        params.put(key, value);
    }

    @Override
    public float getFaceIdParmValue(long faceId, int type) {
        Map<Integer, Float> values = faceParams.get(faceId);
        Float value = values == null ? null : values.get(type);
        return value == null ? -3.4028235E38F : value;
    }

    @Override
    public void loadPublicParamConfiguration(String path) {
        publicConfigPath = path;
    }
}
