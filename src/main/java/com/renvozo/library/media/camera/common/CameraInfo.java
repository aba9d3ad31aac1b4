/*
 * A mutable record filled in by whoever opens the camera: the three list getters return the live
 * lists, which callers fill, and the setters replace the current choices.
 */
package com.renvozo.library.media.camera.common;

import java.util.ArrayList;
import java.util.List;

/**
 * What an opened camera offers and what it is set to now: facing, sizes, flash modes, zoom.
 */
public class CameraInfo {
    /**
     * Values stored in facing; the constructor accepts any string.
     */
    public static final String CAMERA_FACING_FRONT = "FRONT_FACING";
    public static final String CAMERA_FACING_BACK = "BACK_FACING";

    private final String facing;
    /**
     * These lists are final and handed out as they are, so adding to a returned list changes this
     * object.
     */
    private final List<PreviewSize> previewSizes = new ArrayList<>();
    private final List<PictureSize> pictureSizes = new ArrayList<>();
    private final List<String> supportedFlashModes = new ArrayList<>();
    /**
     * Starts as AspectRatioGroup.DEFAULT, which is 4:3; the preview and picture sizes start null
     * until set.
     */
    private AspectRatio aspectRatio = AspectRatioGroup.DEFAULT;
    private PreviewSize currentPreviewSize;
    private PictureSize currentPictureSize;
    /**
     * Flash starts off and zoom starts at 1, meaning no zoom; flash support depends only on the
     * supported list.
     */
    private String currentFlashMode = "off";
    private float currentZoom = 1f;

    public CameraInfo(String facing) {
        this.facing = facing;
    }

    public String getFacing() {
        return facing;
    }

    public List<PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    public List<PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    public List<String> getSupportedFlashModes() {
        return supportedFlashModes;
    }

    /**
     * True once any mode is in the list, whatever the current flash mode says; an empty list gives
     * false.
     */
    public boolean isFlashSupported() {
        return !supportedFlashModes.isEmpty();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns the same field as getAspectRatio.
     */
    public AspectRatio getCurrentAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public PreviewSize getCurrentPreviewSize() {
        return currentPreviewSize;
    }

    public void setCurrentPreviewSize(PreviewSize size) {
        currentPreviewSize = size;
    }

    public PictureSize getCurrentPictureSize() {
        return currentPictureSize;
    }

    public void setCurrentPictureSize(PictureSize size) {
        currentPictureSize = size;
    }

    public String getCurrentFlashMode() {
        return currentFlashMode;
    }

    public void setCurrentFlashMode(String flashMode) {
        currentFlashMode = flashMode;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setCurrentZoom(float zoom) {
        currentZoom = zoom;
    }
}
