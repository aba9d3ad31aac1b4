/*
 * Callbacks a camera component gets as its host moves through its lifecycle. Each one takes the
 * shared CameraContext, and onCreate, onStart and onSaveState also get the host's state Bundle.
 */
package com.renvozo.library.media.camera.lifecycle;

import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;

/**
 * The camera host's lifecycle as a camera component follows it.
 */
public interface CameraLifecycle {
    void onCreate(CameraContext context, Bundle savedInstanceState);

    void onStart(CameraContext context, Bundle savedInstanceState);

    void onResume(CameraContext context);

    void onPause(CameraContext context);

    void onStop(CameraContext context);

    void onDestroy(CameraContext context);

    void onPreviewStop(CameraContext context);

    void onSaveState(CameraContext context, Bundle outState);
}
