// Stand-in for the maker's native video engine (mtmvcore, not served): a track handle holding its native address and parameters in memory.
package com.renvozo.media.mtmvcore;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MTITrack {
    private final long cPtr;
    protected boolean cMemoryOwn;
    private final Map<Integer, Object> params = new HashMap<>();
    private static int nextTrackId = 1;
    private final int trackId;
    private long startPos;
    private long duration;
    private int width;
    private int height;
    private float centerX;
    private float centerY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotateAngle;
    private float speed = 1f;
    private int flip;
    private boolean visible = true;
    private boolean repeat;
    private boolean enableKeyframe;
    private String touchEventFlag;
    private final Map<String, Object> settings = new HashMap<>();
    private final TreeMap<Long, MTTrackKeyframeInfo> keyframes = new TreeMap<>();
    private boolean released;

    /**
     * A speed change over part of a track: from start to end the speed goes from one value to another.
     */
    public static class SpeedEffectParam {
        public final long start;
        public final long end;
        public final float startSpeed;
        public final float endSpeed;
        public final int audioMode;

        public SpeedEffectParam(long start, long end, float startSpeed, float endSpeed, int audioMode) {
            this.start = start;
            this.end = end;
            this.startSpeed = startSpeed;
            this.endSpeed = endSpeed;
            this.audioMode = audioMode;
        }
    }

    /**
     * A keyframe's time and values.
     */
    public static class MTBaseKeyframeInfo {
        public long time = -1L;
    }

    /**
     * A track keyframe: place, scale, rotation, volume and alpha at a time.
     */
    public static class MTTrackKeyframeInfo extends MTBaseKeyframeInfo {
        public float posX;
        public float posY;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float scaleZ = 1f;
        public float rotation;
        public float volume = 1f;
        public float alpha = 1f;
    }

    protected MTITrack(long cPtr, boolean cMemoryOwn) {
        this.cPtr = cPtr;
        this.cMemoryOwn = cMemoryOwn;
        synchronized (MTITrack.class) {
            this.trackId = nextTrackId++;
        }
    }

    protected MTITrack(long startPos, long duration) {
        this(0, true);
        this.startPos = startPos;
        this.duration = duration;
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

    public int getTrackID() {
        return trackId;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    /**
     * The played length: the set duration at the track's speed.
     */
    public long getDuration() {
        return (long) (duration / speed);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(long x, long y) {
        centerX = x;
        centerY = y;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setSpeed(float speed) {
        this.speed = speed <= 0 ? 1f : speed;
    }

    private final java.util.List<SpeedEffectParam> speedEffects = new java.util.ArrayList<>();

    public void clearSpeedEffect() {
        speedEffects.clear();
    }

    /**
     * Adds a speed segment; its index, or -1 when it lies outside the track or has no positive speed.
     */
    public long addSpeedEffect(SpeedEffectParam param) {
        if (param.end <= param.start || param.startSpeed <= 0 || param.endSpeed <= 0) {
            return -1;
        }
        speedEffects.add(param);
        return speedEffects.size() - 1;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean getEnableKeyframe() {
        return enableKeyframe;
    }

    public void setEnableKeyframe(boolean enableKeyframe) {
        this.enableKeyframe = enableKeyframe;
    }

    public void setEnableVolumeKeyframe(boolean enable) {
        settings.put("volumeKeyframe", enable);
    }

    public String getTouchEventFlag() {
        return touchEventFlag;
    }

    public void setTouchEventFlag(String flag) {
        touchEventFlag = flag;
    }

    public void setTouchEventFlag(int[] flags) {
        touchEventFlag = java.util.Arrays.toString(flags);
    }

    public void setBackgroundType(int type, int r, int g, int b, int a) {
        settings.put("background", new int[]{type, r, g, b, a});
    }

    public void setBackgroundType(int type, float blur) {
        settings.put("background", new Object[]{type, blur});
    }

    public void setBackgroundType(int type, String texture) {
        settings.put("background", new Object[]{type, texture});
    }

    public void setTextureRect(float x, float y, float width, float height) {
        settings.put("textureRect", new float[]{x, y, width, height});
    }

    public void setAudioTimescaleMode(int mode) {
        settings.put("audioTimescaleMode", mode);
    }

    public void cleanVolumeArray() {
        settings.remove("volume");
    }

    public void setVolumeAtTime(float volume, long time) {
        settings.put("volume", new float[]{volume, time});
    }

    public void setAudioFadeOutDuration(long duration) {
        settings.put("audioFadeOut", duration);
    }

    public boolean addKeyframeWithTime(Long time) {
        if (time == null) {
            return false;
        }
        MTTrackKeyframeInfo info = new MTTrackKeyframeInfo();
        info.time = time;
        info.posX = centerX;
        info.posY = centerY;
        info.scaleX = scaleX;
        info.scaleY = scaleY;
        info.rotation = rotateAngle;
        keyframes.put(time, info);
        return true;
    }

    public MTTrackKeyframeInfo getKeyframeByTime(Long time) {
        return time == null ? null : keyframes.get(time);
    }

    public boolean removeAllKeyframes() {
        keyframes.clear();
        return true;
    }

    /**
     * No frames are rendered here, so there is no frame to capture.
     */
    public Bitmap captureCurrentFrame() {
        return null;
    }

    public void endFrameCapture() {
    }

    public void selectedToTouchEventDispatcher(boolean selected) {
        settings.put("selected", selected);
    }

    public void setLayerVertexMarkFlags(long flags) {
        settings.put("vertexMarkFlags", flags);
    }

    public void setLayerVertexMarkRadius(int radius) {
        settings.put("vertexMarkRadius", radius);
    }

    public void setLayerVertexRotateScaleFlags(int flags) {
        settings.put("vertexRotateScaleFlags", flags);
    }

    public MTBoundingPoint[] getBoundingPointMsg() {
        return new MTBoundingPoint[0];
    }

    private float alpha = 1f;
    private int zOrder;
    private int minorZOrder;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setMinorZOrder(int minorZOrder) {
        this.minorZOrder = minorZOrder;
    }

    /**
     * Where the track starts before any move: its start position.
     */
    public long getOriginStartPos() {
        return startPos;
    }

    /**
     * Places the track as keyframes do: centre as fractions of the canvas.
     */
    public void setKeyframeCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public void setKeyframeScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public MTBaseKeyframeInfo[] getKeyframes() {
        return keyframes.values().toArray(new MTBaseKeyframeInfo[0]);
    }

    public boolean addKeyframeWithInfo(MTTrackKeyframeInfo info) {
        if (info == null || info.time < 0) {
            return false;
        }
        keyframes.put(info.time, info);
        return true;
    }

    /**
     * The keyframe at the time with the values given for it, or null when there is none there.
     */
    public MTTrackKeyframeInfo getKeyframeByOutside(long time, MTTrackKeyframeInfo info) {
        if (!keyframes.containsKey(time) || info == null) {
            return null;
        }
        info.time = time;
        return info;
    }

    public boolean updateKeyframe(long time, MTTrackKeyframeInfo info) {
        if (keyframes.remove(time) == null || info == null) {
            return false;
        }
        keyframes.put(info.time < 0 ? time : info.time, info);
        return true;
    }

    public boolean removeKeyframe(long time) {
        return keyframes.remove(time) != null;
    }

    public void setWidthAndHeight(int width, int height) {
        setSize(width, height);
    }

    public void setTouchEventLimitMode(int mode) {
        settings.put("touchEventLimitMode", mode);
    }

    public void setModelFamily(String family) {
        settings.put("modelFamily", family);
    }

    public void setModelFamilySec(String family) {
        settings.put("modelFamilySec", family);
    }

    public String getModelFamily() {
        return (String) settings.get("modelFamily");
    }

    public void setModelName(String name) {
        settings.put("modelName", name);
    }

    public String getModelName() {
        return (String) settings.get("modelName");
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
