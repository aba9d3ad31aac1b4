// Stand-in for the camera SDK's preview monitor settings that a hub builder passes to the pipeline settings: the SDK asks it for the preview layout and, when a camera opens, for its picture and preview sizes (none chosen by default).
package com.renvozo.library.media.core.config;

import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.PictureSize;
import com.renvozo.library.media.camera.common.PreviewParams;
import com.renvozo.library.media.camera.common.PreviewSize;

public class CameraParams {
    public PreviewParams createPreviewParams(AspectRatio ratio) {
        return new PreviewParams(ratio);
    }

    public PictureSize selectPictureSize(CameraInfo cameraInfo) {
        return null;
    }

    public PreviewSize selectPreviewSize(CameraInfo cameraInfo, PictureSize pictureSize) {
        return null;
    }
}
