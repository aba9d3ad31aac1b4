// Stand-in for the camera SDK's hub output contract: what a hub tells of its kind.
package com.renvozo.library.media.camera.hub.control.api;

public interface OutputConfig {
    int getHubType();
}
