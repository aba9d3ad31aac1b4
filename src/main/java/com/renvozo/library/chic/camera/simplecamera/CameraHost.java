/*
 * Defines what a camera screen host supplies: context, config, lifecycle, orientation, capture
 * failure, touch, face results, rendered frames and permission results. It also provides a lookup
 * that finds such a host on an arbitrary component.
 */
package com.renvozo.library.chic.camera.simplecamera;

import android.content.Context;
import android.view.MotionEvent;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.library.chic.camera.config.CameraConfig;
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public interface CameraHost {

    Context getContext();

    CameraConfig getCameraConfig();

    void onCameraPause();

    void onCameraResume();

    void onCameraDestroy();

    void onOrientationChanged(int orientation);

    void onCaptureFailed(long captureCostTime, String scene);

    boolean onTouchEventDispatch(MotionEvent event, boolean isNeedConsume);

    void onFaceResult(MTFaceResult result);

    boolean isAutoResume();

    void onRenderDataReady(FrameData data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returns the object itself if it implements CameraHost, otherwise asks a ComponentProvider
     * for its CameraHost.class component; null input, a non-matching provider result or any other
     * type yields null.
     */
    static CameraHost from(Object component) {
        if (component instanceof CameraHost) {
            return (CameraHost) component;
        } else if (component instanceof ComponentProvider) {
            Object componentObject = ((ComponentProvider) component).getComponent(CameraHost.class);
            if (componentObject instanceof CameraHost) {
                return (CameraHost) componentObject;
            }
        }
        return null;
    }
}
