/*
 * Declares camera event callbacks; all but onFilterChanged have empty default bodies, so an
 * implementer must supply only onFilterChanged, which takes a name and a flag.
 */
package com.renvozo.library.chic.camera.callback;

/**
 * 相机额外回调
 */
public interface CameraListener {
    default void onPreviewStart() {
    }

    void onFilterChanged(String name, boolean flag);

    default void onTorchChanged(boolean isTorch) {
    }

    default void onMirrorChanged(boolean isMirror) {
    }

    default void onReady() {
    }

    default void onRelease() {
    }

    default void onCameraPaused() {
    }

    default void onCameraReleased() {
    }

    default void onCameraResumed() {
    }
}
