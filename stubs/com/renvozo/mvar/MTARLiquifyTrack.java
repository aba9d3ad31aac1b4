// Stand-in for the maker's native AR engine (mvar, not served): the liquify track's operation type.
package com.renvozo.mvar;

public class MTARLiquifyTrack {
    public static class MTAROperation {
        public float centerX;
        public float centerY;
        public float movePointX;
        public float movePointY;
        public float movePointZ;
        public float movePointW;
        public float radius;
        public float strength;
        public int style;
    }
}
