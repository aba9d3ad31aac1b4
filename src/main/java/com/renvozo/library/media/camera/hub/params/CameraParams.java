/*
 * Read-only view of camera state: flash support and modes, facing, preview size, scaled preview
 * size, zoom and aspect ratio. Each @see names the source a value mirrors. In CameraParamsImpl,
 * every value comes from CameraInfo except the scaled preview size, which comes from a
 * CameraInputResource.
 */
package com.renvozo.library.media.camera.hub.params;

import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.ScaledPreviewSize;

import java.util.List;

/**
 * CameraParamsImpl answers every method even when nothing is bound, returning null, false or -1.
 */
public interface CameraParams {
    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#isFlashSupported()
     */
    boolean isFlashSupported();

    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#getFacing()
     */
    String getFacing();

    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#getCurrentFlashMode()
     */
    String getCurrentFlashMode();

    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#getCurrentPreviewSize()
     */
    PreviewSize getCurrentPreviewSize();

    /**
     * @see com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputResource#getScaledPreviewSize()
     */
    ScaledPreviewSize getScaledPreviewSize();

    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#getCurrentZoom()
     */
    float getCurrentZoom();


    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#getCurrentAspectRatio()
     */
    AspectRatio getCurrentAspectRatio();

    /**
     * @see com.renvozo.library.media.camera.common.CameraInfo#getSupportedFlashModes()
     */
    List<String> getSupportedFlashModes();

}
