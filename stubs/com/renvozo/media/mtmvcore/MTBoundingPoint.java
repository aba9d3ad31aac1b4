// Stand-in for the maker's native video engine (mtmvcore, not served): the corners of a layer's bounds on the canvas.
package com.renvozo.media.mtmvcore;

import android.graphics.PointF;

public class MTBoundingPoint {
    public PointF mTopLeft = new PointF();
    public PointF mTopRight = new PointF();
    public PointF mBottomLeft = new PointF();
    public PointF mBottomRight = new PointF();
}
