package com.renvozo.library.media.camera.hub.image;

/**
 * Colour correction step of an image hub: it matches the picture being rendered (pictureData)
 * to the last preview frame (lastFrameData).
 */
public class ImageRenderInterrupterColorThief {
    public ColorThiefData lastFrameData;
    public ColorThiefData pictureData;
}
