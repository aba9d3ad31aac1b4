/*
 * Defines the camera preview screen. Its members restart or enable preview, react to face results,
 * show a confirmed capture, apply a filter by path and check a subscription. It also exposes the
 * preview and camera view models, the config and the video play manager. A static resolve finds an
 * implementation directly on an object or through a ComponentProvider.
 */
package com.renvozo.chic.basecamera.guide;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.renvozo.chic.basecamera.config.ChicCameraConfig;
import com.renvozo.chic.basecamera.viewmodel.BasePreviewViewModel;
import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.room.entity.ChicConfirmInfo;
import com.renvozo.chic.subscribe.callback.ProductLoadCallback;
import com.renvozo.chic.video.VideoPlayManager;
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraViewModel;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public interface PreviewView {

    void restartPreview();

    void setPreviewEnabled(boolean enabled);

    void onFaceDetected(@Nullable final MTFaceResult mtFaceResult);

    void showConfirmResult(ChicConfirmInfo confirmInfo, Bitmap originalBitmap);

    /**
     * reApply is passed through to the implementation along with the filter path.
     */
    void applyFilter(String filterPath, boolean reApply);

    boolean checkSubscription(ProductLoadCallback callback, int materialPosition);

    BasePreviewViewModel getPreviewViewModel();

    SimpleCameraViewModel getCameraViewModel();

    ChicCameraConfig getConfig();

    VideoPlayManager getVideoPlayManager();

    /**
     * Returns raw when it implements PreviewView. Otherwise a ComponentProvider's component is
     * returned only when it implements PreviewView. Every other case, including a null raw,
     * returns null.
     */
    static PreviewView resolve(@Nullable Object raw) {
        if (raw instanceof PreviewView) {
            return (PreviewView) raw;
        }
        if (raw instanceof ComponentProvider) {
            final Object component = ((ComponentProvider) raw).getComponent(PreviewView.class);
            if (component instanceof PreviewView) {
                return (PreviewView) component;
            }
        }

        return null;
    }
}
