/*
 * Joins NodeObserver and NodeComponent with one callback, bindParams, through which an implementor
 * receives CameraParams.
 */
package com.renvozo.library.media.camera.hub.listeners;

import com.renvozo.library.media.camera.hub.params.CameraParams;
import com.renvozo.library.media.camera.node.NodeComponent;
import com.renvozo.library.media.camera.node.observer.NodeObserver;

public interface ParamsBindable extends NodeObserver, NodeComponent {
    /**
     * @param params 相机参数
     */
    void bindParams(CameraParams params);
}
