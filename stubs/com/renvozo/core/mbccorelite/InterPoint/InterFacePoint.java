// Stand-in for the native imaging core's interpolated face points: the detected faces' landmarks, scaled to the picture.
package com.renvozo.core.mbccorelite.InterPoint;

import android.graphics.PointF;

import com.renvozo.core.mbccorelite.face.FaceData;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;
import java.util.List;

public class InterFacePoint {
    private final List<PointF[]> facePoints = new ArrayList<>();

    public boolean run(NativeBitmap bitmap, FaceData faceData) {
        facePoints.clear();
        if (bitmap == null || faceData == null) {
            return false;
        }
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            PointF[] percent = faceData.getFaceLandmarkPercentWithPoint(i, 0);
            PointF[] points = new PointF[percent == null ? 0 : percent.length];
            for (int j = 0; j < points.length; j++) {
                points[j] = new PointF(percent[j].x * bitmap.getWidth(), percent[j].y * bitmap.getHeight());
            }
            facePoints.add(points);
        }
        return !facePoints.isEmpty();
    }

    public int getFaceCount() {
        return facePoints.size();
    }

    public PointF[] getFacePoints(int index) {
        return facePoints.get(index);
    }
}
