// Stand-in for the camera SDK's GL resource node: told when a hub's GL resources are made and released, and of each rendered frame.
package com.renvozo.library.media.camera.node.observer;

import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.renderarch.arch.data.frame.RenderFrameData;

public interface GlResourceObserver extends NodeObserver {
    void onGLResourceInit();

    void onRenderFrame(RenderFrameData data);

    void onGLResourceRelease();
}
