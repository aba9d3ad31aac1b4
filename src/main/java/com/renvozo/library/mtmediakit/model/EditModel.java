package com.renvozo.library.mtmediakit.model;

import com.renvozo.media.mtmvcore.MTMVConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The editor's settings: the output video (size, bitrate, frame rate, codec), the canvas, the MV
 * (render) size, the play position and how often events and renders run.
 */
public class EditModel {
    private int width;
    private int height;
    private long bitrate = -1;
    private int frameRate = 30;
    private int videoCodec = -1;
    private int videoProfile = -1;
    private long audioBitrate = -1;
    private boolean outputComplete;
    private int canvasX;
    private int canvasY;
    private int canvasWidth;
    private int canvasHeight;
    private int mvWidth;
    private int mvHeight;
    private long currentPosition;
    private long refreshInterval = 1000 / 30;
    private final Map<Integer, Long> eventIntervals = new HashMap<>();

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * -1 lets the export work the bitrate out from the size and frame rate.
     */
    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public long getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * Whether a finished export is checked for completeness before it is reported done.
     */
    public boolean isOutputComplete() {
        return outputComplete;
    }

    public void setOutputComplete(boolean outputComplete) {
        this.outputComplete = outputComplete;
    }

    /**
     * Hands the output size to the engine for the export.
     */
    public void applyOutputConfig() {
        MTMVConfig.setVideoOutputSize(width, height);
    }

    public void setCanvasX(int canvasX) {
        this.canvasX = canvasX;
    }

    public void setCanvasY(int canvasY) {
        this.canvasY = canvasY;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public boolean hasCanvasRange() {
        return canvasWidth > 0 && canvasHeight > 0;
    }

    public int getMVWidth() {
        return mvWidth;
    }

    public void setMVWidth(int mvWidth) {
        this.mvWidth = mvWidth;
    }

    public int getMVHeight() {
        return mvHeight;
    }

    public void setMVHeight(int mvHeight) {
        this.mvHeight = mvHeight;
    }

    public boolean hasMVSize() {
        return mvWidth > 0 && mvHeight > 0;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * The least time between two events of a type, in ms; 0 when none is set.
     */
    public long getEventInterval(int eventType) {
        Long interval = eventIntervals.get(eventType);
        return interval == null ? 0 : interval;
    }

    public void setEventInterval(int eventType, long interval) {
        eventIntervals.put(eventType, interval);
    }
}
