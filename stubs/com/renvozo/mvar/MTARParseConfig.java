// Stand-in for the maker's native AR engine (mvar, not served): a material config's base attributes (centred, unscaled, unrotated: no parser here).
package com.renvozo.mvar;

public class MTARParseConfig {
    private final MTARBaseAttrib baseAttrib = new MTARBaseAttrib();

    public static class MTARBaseAttrib {
        public float mCenterX = 0.5f;
        public float mCenterY = 0.5f;
        public int mFlip;
        public float mScaleX = 1f;
        public float mScaleY = 1f;
        public float mRotateAngle;
    }

    public static MTARParseConfig create(String configPath, String builtinDirectory, int type) {
        return new MTARParseConfig();
    }

    public MTARBaseAttrib getARBaseAttrib() {
        return baseAttrib;
    }

    public void release() {
    }
}
