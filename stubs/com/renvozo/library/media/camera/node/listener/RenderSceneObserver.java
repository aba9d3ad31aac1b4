// Stand-in for the camera SDK's record scene observer node.
package com.renvozo.library.media.camera.node.listener;

import com.renvozo.library.media.renderarch.arch.data.scene.RenderScene;

public interface RenderSceneObserver {
    void onRecordSceneChanged(RenderScene scene);

    void clearRecordScene();
}
