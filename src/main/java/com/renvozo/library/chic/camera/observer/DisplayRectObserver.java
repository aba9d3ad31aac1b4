/*
 * Narrows layout updates down to one callback. onDisplayRectChanged drops updates with an empty
 * preview size and forwards the display rect and valid RectF only when the display flag or the
 * preview-size flag is set. The layout and node-manager hooks do nothing.
 */
package com.renvozo.library.chic.camera.observer;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.node.listener.CameraLayoutListener;
import com.renvozo.library.util.Debug.Debug;

public class DisplayRectObserver implements CameraLayoutListener, NodeObserver {

    /**
     * May be null; changes are then still checked, but nothing is delivered.
     */
    private RectCallback listener;

    public DisplayRectObserver(RectCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDisplayRectChanged(RectF validRectF, boolean isDisplayRectChange, Rect displayRect, boolean isPreviewSizeRectChange, Rect previewSizeRect) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("MTCameraDisplayOberver", "onValidRectChange validRectF = " + validRectF + " displayRect = " + displayRect
                    + " previewSizeRect = " + previewSizeRect + " isDisplayRectChange = " + isDisplayRectChange
                    + " isPreviewSizeRectChange = " + isPreviewSizeRectChange);
        }
        // Only a 0x0 preview rect is skipped; a rect of 0 by 720 still passes.
        if (previewSizeRect.width() == 0 && previewSizeRect.height() == 0) {
            return;
        }

        //屏幕大小或者尺寸变化都需要再设置一遍
        if (isPreviewSizeRectChange || isDisplayRectChange) {
            if (listener != null) {
                listener.onRectChanged(displayRect, validRectF);
            }
        }
    }

    @Override
    public void setCameraLayout(MTCameraLayout cameraLayout) {
    }

    @Override
    public void bindNodeManager(NodeManager manager) {
    }

    /**
     * Receives the display Rect first and the valid RectF second.
     */
    public interface RectCallback {
        void onRectChanged(Rect rect, RectF relativePs);
    }
}
