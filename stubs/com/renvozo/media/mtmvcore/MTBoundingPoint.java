// Stand-in for the maker's native video engine (mtmvcore, not served): a corner of a layer's bounds on the canvas.
package com.renvozo.media.mtmvcore;

public class MTBoundingPoint {
    public float x;
    public float y;
}
