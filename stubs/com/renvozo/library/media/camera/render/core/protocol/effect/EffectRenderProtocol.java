// Stand-in for the camera SDK's effect renderer: keeps the frame callback it is given, counts capture requests, pauses, is switched on and off, and adds no nodes of its own.
package com.renvozo.library.media.camera.render.core.protocol.effect;

import com.renvozo.library.media.camera.node.NodeManagerAware;
import com.renvozo.library.media.camera.render.core.protocol.RenderProtocol;
import com.renvozo.library.media.core.arch.listener.RenderListeners;
import com.renvozo.library.media.dump.frame.FrameCallback;

import java.util.List;

public class EffectRenderProtocol implements RenderProtocol.Renderer {
    private FrameCallback frameCallback;
    private boolean paused;
    private boolean enabled = true;
    private int captureRequests;

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    @Override
    public void onCaptureRequested(boolean sync) {
        captureRequests++;
    }

    public void pause() {
        paused = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void collectNodes(List<NodeManagerAware> nodes) {
    }

    public RenderListeners.RenderListener getRenderListener() {
        return null;
    }
}
