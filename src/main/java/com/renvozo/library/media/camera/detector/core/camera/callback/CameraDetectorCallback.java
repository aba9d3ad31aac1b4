/*
 * Marker NodeReceiver subtype, adding no methods, that detector callbacks extend.
 */
package com.renvozo.library.media.camera.detector.core.camera.callback;

import com.renvozo.library.media.camera.node.NodeReceiver;

public interface CameraDetectorCallback extends NodeReceiver {
}
