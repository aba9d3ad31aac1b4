// Stand-in for the camera SDK's preview layout request: the preview ratio and how the preview box is placed, kept as given.
package com.renvozo.library.media.camera.common;

public class PreviewParams {
    public AspectRatio aspectRatio;
    public AspectRatio previewRatio;
    public int mode;
    public int alignMode;
    public int topMargin;
    public int bottomMargin;
    public int topOffset;

    public PreviewParams(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
