/*
 * Mutable per-camera status passed between a detector and its camera component: an active flag, a
 * paused flag and two sizes that are reused in place rather than replaced.
 */
package com.renvozo.library.media.camera.detector.core.camera;

import com.renvozo.library.media.camera.common.Size;

/**
 * Detector在一个Camera的状态信息
 * 用来在Detector与Camera组件之间传递状态信息
 */
public final class CameraDetectorState {

    private boolean active;
    private final Size frameResult = new Size();
    private final Size imageResult = new Size();
    private boolean paused;

    public final Size getImageResult() {
        return imageResult;
    }

    public final Size getFrameResult() {
        return frameResult;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Clears active and zeroes both sizes to 0x0 but leaves paused as it was.
     */
    public final void reset() {
        active = false;
        frameResult.set(0, 0);
        imageResult.set(0, 0);
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
