/*
 * Releases a legacy camera's device on run, clearing its error callback first and then calling
 * afterRelease; nothing happens when no device is held.
 */
package com.renvozo.library.media.camera.basecamera;

/**
 * 释放相机
 *
 */
class CameraReleaseTask implements Runnable {
    final LegacyCamera legacyCamera;

    CameraReleaseTask(LegacyCamera legacyCamera) {
        this.legacyCamera = legacyCamera;
    }

    @Override
    public void run() {
        if (legacyCamera.camera != null) {
            try {
                legacyCamera.camera.setErrorCallback(null);
                legacyCamera.camera.release();
                legacyCamera.afterRelease();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the shared lock is opened even when release throws, but only if a
                // device was present.
                AbstractCamera.cameraLock.open();
            }
        }
    }
}
