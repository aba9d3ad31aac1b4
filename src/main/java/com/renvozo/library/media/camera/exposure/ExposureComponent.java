package com.renvozo.library.media.camera.exposure;

import com.renvozo.library.media.camera.lifecycle.CameraLifecycle;
import com.renvozo.library.media.camera.nodes.NodeManagerAware;

/**
 * Key under which ExposureFilter registers itself in registerComponents, combining node manager
 * access with the camera lifecycle.
 */
public interface ExposureComponent extends NodeManagerAware, CameraLifecycle {
}
