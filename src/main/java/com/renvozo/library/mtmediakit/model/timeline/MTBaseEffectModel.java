package com.renvozo.library.mtmediakit.model.timeline;

import com.renvozo.library.mtmediakit.effect.config.MTBaseRangeConfig;
import com.renvozo.library.mtmediakit.effect.config.MTRangeConfig;
import com.renvozo.media.mtmvcore.MTITrack;

import java.util.Map;
import java.util.TreeMap;

/**
 * What an effect is made from and saved as: its config file, its time on the timeline, its ids, its
 * place on the canvas, its range settings and its keyframes (by time).
 */
public class MTBaseEffectModel<I extends MTITrack.MTBaseKeyframeInfo> {
    /**
     * Starts empty, so a model has no special id until setSpecialId is called.
     */
    private String specialId = "";
    private String configPath;
    private long startTime;
    private long duration;
    /**
     * Starts at -1, which ArrayUtils.isValidId rejects because it accepts only ids of 0 or more.
     */
    private int effectId = -1;
    private String tag = "";
    private MTBaseRangeConfig attrsConfig;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotateAngle;
    private int minorOrder;
    private boolean enableKeyframe;
    /**
     * A TreeMap, so keyframes come out in ascending time order. setKeyFrame can swap in any Map,
     * and that map then sets its own order.
     */
    private Map<Long, I> keyFrame = new TreeMap<>();
    private boolean enableSyncKeyframeWithClipOrPip;

    public String getSpecialId() {
        return specialId;
    }

    public void setSpecialId(String specialId) {
        this.specialId = specialId;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The field is declared as MTBaseRangeConfig but is cast here. Only an MTRangeConfig, or null,
     * may be stored through setAttrsConfig; any other subclass throws ClassCastException on this
     * read.
     */
    public MTRangeConfig getAttrsConfig() {
        return (MTRangeConfig) attrsConfig;
    }

    public void setAttrsConfig(MTBaseRangeConfig attrsConfig) {
        this.attrsConfig = attrsConfig;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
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

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getMinorOrder() {
        return minorOrder;
    }

    public void setMinorOrder(int minorOrder) {
        this.minorOrder = minorOrder;
    }

    public boolean getEnableKeyframe() {
        return enableKeyframe;
    }

    public void setEnableKeyframe(boolean enableKeyframe) {
        this.enableKeyframe = enableKeyframe;
    }

    /**
     * Whether the effect's keyframes follow those of the clip or picture-in-picture it is bound to.
     */
    public boolean getEnableSyncKeyframeWithClipOrPip() {
        return enableSyncKeyframeWithClipOrPip;
    }

    public void setEnableSyncKeyframeWithClipOrPip(boolean enable) {
        enableSyncKeyframeWithClipOrPip = enable;
    }

    public Map<Long, I> getKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(Map<Long, I> keyFrame) {
        this.keyFrame = keyFrame;
    }

    /**
     * Takes the track's keyframes into the model (the track's own, by time).
     */
    public boolean refreshModelsForKeyFrames(Object context, MTITrack track) {
        // With no track the model is left unchanged, and false tells the caller that nothing was
        // read.
        if (track == null) {
            return false;
        }
        enableKeyframe = track.getEnableKeyframe();
        // The keyframes are collected into a new TreeMap and assigned only at the end. The old map
        // object is never modified, and the new keyframes are sorted by time. When two keyframes
        // share a time, the later one replaces the earlier one.
        Map<Long, I> frames = new TreeMap<>();
        for (MTITrack.MTBaseKeyframeInfo info : track.getKeyframes()) {
            // The cast is unchecked, so a keyframe of another class is stored without complaint.
            // It fails only later, where it is read as I.
            frames.put(info.time, (I) info);
        }
        keyFrame = frames;
        return true;
    }
}
