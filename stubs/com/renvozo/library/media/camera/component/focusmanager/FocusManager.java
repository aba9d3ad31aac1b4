// Stand-in for the camera SDK's focus manager: the listener that it tells of auto-focus starting, succeeding, failing or being cancelled.
package com.renvozo.library.media.camera.component.focusmanager;

import android.graphics.Rect;

public class FocusManager {
    public interface OnAutoFocusListener {
        void onAutoFocusStateChanged(boolean found);

        void onAutoFocusStart(Rect focusArea, boolean shouldExposure);

        void onAutoFocusSuccess(Rect targetArea);

        void onAutoFocusCanceled();

        void onAutoFocusFailed(Rect focusArea);
    }
}
