// Stand-in for the camera SDK's hub output contract: what a hub tells of its kind, and the picture file its camera hands out as the frame.
package com.renvozo.library.media.camera.hub.control.api;

public interface OutputConfig {
    int getHubType();

    void setPreviewImportPic(String path);
}
