// Stand-in for the maker's native video engine (mtmvcore, not served): reads the detection service's results; the stand-in engine detects no faces, and a track's points map to the canvas unchanged.
package com.renvozo.media.mtmvcore;

import android.graphics.PointF;
import android.graphics.RectF;

public class MTDetectionUtil {
    public static class MTFaceRectData {
        public long mFaceID;
        public RectF mFaceRect;
        public int mTrackId;
        public float mYawAngle;
    }

    public static MTFaceRectData[] getFaceRects(MTDetectionService service, MTMVTimeLine timeLine, long timestamp,
                                                long trackId, int rangeType) {
        return new MTFaceRectData[0];
    }

    public static PointF[] getMapPoints(MTDetectionService service, PointF[] points, MTITrack track, int rangeType) {
        return points;
    }
}
