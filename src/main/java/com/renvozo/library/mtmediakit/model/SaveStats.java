/*
 * Mutable record of one export, filled field by field through the setters and cleared by reset for
 * reuse. The times are plain longs in whatever unit the caller stores.
 */
package com.renvozo.library.mtmediakit.model;

/**
 * Timings of one export: where it goes, how long the timeline is, and when preparing and saving began and ended.
 */
public class SaveStats {
    private String path;
    private long duration;
    private long prepareStartTime;
    private long saveStartTime;
    private long saveEndTime;

    /**
     * Returns every field to its initial value (path to null, each number to 0), so one instance
     * can serve the next export.
     */
    public void reset() {
        path = null;
        duration = 0;
        prepareStartTime = 0;
        saveStartTime = 0;
        saveEndTime = 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPrepareStartTime() {
        return prepareStartTime;
    }

    public void setPrepareStartTime(long prepareStartTime) {
        this.prepareStartTime = prepareStartTime;
    }

    /**
     * When saving began.
     */
    public long getBeginTime() {
        // Pairs with setSaveStartTime: the value stored there comes back here.
        return saveStartTime;
    }

    public void setSaveStartTime(long saveStartTime) {
        this.saveStartTime = saveStartTime;
    }

    public long getSaveEndTime() {
        return saveEndTime;
    }

    public void setSaveEndTime(long saveEndTime) {
        this.saveEndTime = saveEndTime;
    }
}
