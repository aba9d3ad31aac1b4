package com.renvozo.library.media.camera.hub.image;

import com.renvozo.library.media.renderarch.arch.data.frame.RgbaFrameData;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * What colour correction of a still image reads from one picture: its RGBA frame, the faces
 * found in it and its EXIF orientation.
 */
public class ColorThiefData {
    public RgbaFrameData rgba;
    public MTFaceResult face;
    public int exif;
}
