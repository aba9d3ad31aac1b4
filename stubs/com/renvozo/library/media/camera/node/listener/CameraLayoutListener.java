// Stand-in for the camera SDK's camera layout listener node: the layout and the preview's display rect.
package com.renvozo.library.media.camera.node.listener;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.media.camera.MTCameraLayout;

public interface CameraLayoutListener {
    void setCameraLayout(MTCameraLayout cameraLayout);

    void onDisplayRectChanged(RectF displayRect, boolean hasArPart, Rect fillModelSrcRect, boolean hasLeftPart, Rect fillModelDstRect);
}
