package com.renvozo.library.media.camera.hub;

/**
 * Runs on the render thread: shares the input engine's last frame and its face result through the
 * hub's common resource.
 */
public class ShareLastFrameTask implements Runnable {
    private final CameraHubImpl hub;
    private final String name;

    public ShareLastFrameTask(CameraHubImpl hub, String name) {
        this.hub = hub;
        this.name = name;
    }

    @Override
    public void run() {
        CameraHubImpl.shareLastFrame(hub, hub.engineControl.getLastFrame(), hub.engineControl.getLastDetectorResult());
    }
}
