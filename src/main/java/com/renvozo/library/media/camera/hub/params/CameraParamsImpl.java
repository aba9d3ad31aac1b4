/*
 * Answers CameraParams queries by forwarding to a CameraInfo bound through bindCamera and a
 * CameraInputResource bound through setRenderInput. Until the matching source is bound, each
 * getter logs when logging is enabled and returns a fallback: false for flash support, -1 for zoom
 * and null for the rest. isReady checks only the camera side, so getScaledPreviewSize can still
 * return null on a ready instance.
 */
package com.renvozo.library.media.camera.hub.params;

import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.ScaledPreviewSize;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputResource;

import java.util.List;

public class CameraParamsImpl implements CameraParams {
    /**
     * cameraDevice and cameraConfig are always assigned together in bindCamera, while renderInput
     * is set on its own.
     */
    public CameraInfo cameraDevice;
    public CameraInputResource renderInput;
    /**
     * No getter reads cameraConfig; it only affects isReady.
     */
    public com.renvozo.library.media.camera.basecamera.CameraController.ParamsBuilder cameraConfig;

    @Override
    public boolean isFlashSupported() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "isFlashSupported fail,camera not open");
            }
            return false;
        }
        return cameraDevice.isFlashSupported();
    }

    @Override
    public String getFacing() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getFacing fail,camera not open");
            }
            return null;
        }
        return cameraDevice.getFacing();
    }

    @Override
    public String getCurrentFlashMode() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getCurrentFlashMode fail,camera not open");
            }
            return null;
        }
        return cameraDevice.getCurrentFlashMode();
    }

    @Override
    public PreviewSize getCurrentPreviewSize() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getCurrentPreviewSize fail,camera not open");
            }
            return null;
        }
        return cameraDevice.getCurrentPreviewSize();
    }

    @Override
    public ScaledPreviewSize getScaledPreviewSize() {
        // This getter checks renderInput rather than cameraDevice, so it works after
        // setRenderInput even before bindCamera.
        if (renderInput == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getScaledPreviewSize fail,camera not open");
            }
            return null;
        }
        return renderInput.getScaledPreviewSize();
    }

    @Override
    public float getCurrentZoom() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getCurrentZoom fail,camera not open");
            }
            // With no camera bound, this returns -1 in place of a zoom value.
            return -1;
        }
        return cameraDevice.getCurrentZoom();
    }

    @Override
    public AspectRatio getCurrentAspectRatio() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getCurrentAspectRatio fail,camera not open");
            }
            return null;
        }
        return cameraDevice.getCurrentAspectRatio();
    }

    @Override
    public List<String> getSupportedFlashModes() {
        if (cameraDevice == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraParamsImpl", "getSupportedFlashModes fail,camera not open");
            }
            return null;
        }
        return cameraDevice.getSupportedFlashModes();
    }

    public boolean isReady() {
        // Both values from bindCamera must be present; renderInput plays no part, and a null
        // getCameraInfo or getParamsBuilder result leaves this false.
        return cameraDevice != null && cameraConfig != null;
    }

    /**
     * cmr must not be null. Each call replaces both fields, so binding another camera switches
     * every getter to it, and a null CameraInfo from it makes the getters fall back as if nothing
     * were bound.
     */
    public void bindCamera(MTCamera cmr) {
        cameraDevice = cmr.getCameraInfo();
        cameraConfig = cmr.getParamsBuilder();
    }

    /**
     * Passing null returns getScaledPreviewSize to its null fallback.
     */
    public void setRenderInput(CameraInputResource cameraInput) {
        renderInput = cameraInput;
    }

}
