package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * Turns pictures into engine frames and engine face results into FaceData.
 */
public class MBCFaceDetectHelper {
    /**
     * Null for a missing or recycled bitmap.
     */
    public static MTAiEngineFrame convertBitmapToMTAiEngineFrame(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        MTAiEngineFrame frame = new MTAiEngineFrame();
        frame.colorImage = MTAiEngineImage.createImageFromBitmap(bitmap);
        return frame;
    }

    public static MTAiEngineFrame convertNativeBitmapToMTAiEngineFrame(NativeBitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return convertBitmapToMTAiEngineFrame(bitmap.getImage());
    }

    /**
     * Copies each face's id, bounds and points into the data; a null result or one without faces
     * leaves it empty.
     */
    public static void convertMBCFaceResultToFaceData(MBCFaceResult result, FaceData data) {
        if (result == null || result.faces == null || data == null) {
            return;
        }
        for (MTFace face : result.faces) {
            PointF[] points = face.facePoints == null ? new PointF[0] : face.facePoints.clone();
            RectF bounds = face.faceBounds == null ? new RectF() : new RectF(face.faceBounds);
            data.addFace(face.ID, bounds, points, null);
        }
    }
}
