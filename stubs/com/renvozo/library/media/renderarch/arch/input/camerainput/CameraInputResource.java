// Stand-in for the camera SDK's camera input resource: the preview size after scaling for the surface.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

import com.renvozo.library.media.camera.common.ScaledPreviewSize;

public interface CameraInputResource {
    ScaledPreviewSize getScaledPreviewSize();
}
