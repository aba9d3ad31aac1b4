/*
 * A NodeObserver with a single hook that receives the new enabled flag.
 */
package com.renvozo.library.media.camera.detector.core.camera.callback;

import com.renvozo.library.media.camera.node.NodeObserver;

/**
 * 带有关闭或开启功能的回调
 */
public interface CameraDetectorFlagCallback extends NodeObserver {

    void onEnabledChanged(boolean enabled);
}
