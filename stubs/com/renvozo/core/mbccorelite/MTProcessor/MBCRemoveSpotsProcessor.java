// Stand-in for the native imaging core's spot removal: no spot or glasses detector runs here, so it finds none and gives back the picture unchanged.
package com.renvozo.core.mbccorelite.MTProcessor;

import com.renvozo.core.mbccorelite.InterPoint.InterFacePoint;
import com.renvozo.core.mbccorelite.face.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class MBCRemoveSpotsProcessor {
    public static NativeBitmap nevusDetector(NativeBitmap bitmap, FaceData faceData, InterFacePoint point) {
        return null;
    }

    /**
     * Leaves every face's flag in hasGlasses false.
     */
    public static NativeBitmap glassesDetector(NativeBitmap bitmap, boolean[] hasGlasses, FaceData faceData, InterFacePoint point) {
        return null;
    }

    public static NativeBitmap autoRemoveSpots(NativeBitmap bitmap, NativeBitmap skinMask, NativeBitmap nevusMask,
                                               NativeBitmap glassMask, boolean[] hasGlasses, FaceData faceData,
                                               InterFacePoint point, boolean removeSpots, boolean removeAcne, float threshold) {
        return bitmap == null || bitmap.isRecycled() ? null : bitmap.copy();
    }
}
