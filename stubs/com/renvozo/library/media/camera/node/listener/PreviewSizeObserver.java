// Stand-in for the camera SDK's preview size observer node.
package com.renvozo.library.media.camera.node.listener;

import com.renvozo.library.media.camera.common.Size;

public interface PreviewSizeObserver {
    void onPreviewSizeChanged(Size previewSize);
}
