/*
 * Defines the camera-fragment host on top of CameraHost: refresh, readiness check, preview
 * visibility and background, filter selection, and a permission check that can take a callback.
 * Companion.resolve finds an implementation from any object, either directly or through a
 * ComponentProvider. DefaultImpls replaces an omitted callback with null before dispatching.
 */
package com.renvozo.chic.basecamera.guide;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.renvozo.chic.basecamera.helper.DelayShotHelper;
import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.library.chic.camera.simplecamera.CameraHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface CameraFragmentView extends CameraHost {

    Companion COMPANION = Companion.instance;

    void refreshCamera();

    boolean isCameraReady();

    void setCameraPreviewVisible(boolean visible);

    void setPreviewBackground(Drawable background);

    /**
     * Callers may pass a null callback.
     */
    void setFilterSelection(int position, @Nullable DelayShotHelper.Callback callback);

    /**
     * runWhenCameraReady may be null, which is also the value DefaultImpls passes when the
     * argument is omitted. The boolean result is whatever the implementation returns.
     */
    boolean checkCameraPermission(@Nullable Function0<Unit> runWhenCameraReady);

    final class Companion {

        /**
         * The single instance behind COMPANION.
         */
        static final Companion instance = new Companion();

        private Companion() {
        }

        /**
         * Checks the object itself first, then a ComponentProvider's component for this class. A
         * null raw, an unrelated type, or a component that is null or does not implement the
         * interface all give null.
         */
        public final CameraFragmentView resolve(@Nullable Object raw) {
            if (raw instanceof CameraFragmentView) {
                return (CameraFragmentView) raw;
            }
            if (raw instanceof ComponentProvider) {
                final Object component = ((ComponentProvider) raw).getComponent(CameraFragmentView.class);
                if (component instanceof CameraFragmentView) {
                    return (CameraFragmentView) component;
                }
            }
            return null;
        }
    }

    final class DefaultImpls {
        /**
         * If bit 1 of mask is set, the callback argument is replaced by null. handler must be null or
         * this throws.
         */
        public static /* synthetic */ boolean checkCameraPermission(CameraFragmentView cameraFragmentView, Function0 runWhenCameraReady, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkCameraPermission");
            } else if ((mask & 1) != 0) {
                runWhenCameraReady = null;
            }
            // With mask 1, the call is checkCameraPermission(null) on the given implementation.
            return cameraFragmentView.checkCameraPermission(runWhenCameraReady);
        }
    }

}
