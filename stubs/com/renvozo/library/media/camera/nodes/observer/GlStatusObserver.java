// Stand-in for the camera SDK's GL status observer node: the GL resources were made (T1) or released (P0), and a frame's render data.
package com.renvozo.library.media.camera.nodes.observer;

import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData;

public interface GlStatusObserver extends NodeObserver {
    void T1();

    void P0();

    default void onRenderData(FrameData data) {
    }
}
