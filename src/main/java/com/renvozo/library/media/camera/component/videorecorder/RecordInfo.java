/*
 * Describes one recording for RecordListener start and stop callbacks: its name, directory,
 * orientation, size and whether audio is on.
 */
package com.renvozo.library.media.camera.component.videorecorder;

import com.renvozo.library.media.camera.common.Size;

public class RecordInfo {
    private String name;
    private int orientation;
    private String dir;
    private Size size;
    private boolean audioEnabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps no state; only setAudioEnabled changes isAudioEnabled. setTrackOnly and setFrameRate
     * likewise store nothing.
     */
    public void setMuted(boolean muted) {
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setTrackOnly(boolean trackOnly) {

    }

    public void setFrameRate(int frameRate) {

    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDir() {
        return dir;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }
}
