// Stand-in for the camera SDK's view lifecycle node: a pipeline node told of its host's lifecycle.
package com.renvozo.library.media.camera.node.listener;

import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.node.NodeObserver;

public interface ViewLifecycleNode extends NodeObserver {
    void onCreate(CameraContext context, Bundle bundle);

    void onStart();

    void onResume(CameraContext context);

    void onPause(CameraContext context);

    void onStop();

    void onDestroy(CameraContext context);

    void onViewCreated();
}
