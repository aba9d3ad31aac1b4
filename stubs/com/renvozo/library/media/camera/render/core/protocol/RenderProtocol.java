// Stand-in for the camera SDK's render protocol: the renderer a hub tells of capture requests.
package com.renvozo.library.media.camera.render.core.protocol;

public interface RenderProtocol {
    interface Renderer {
        void onCaptureRequested(boolean sync);
    }
}
