// Stand-in for the maker's native video engine (mtmvcore, not served): engine settings; a datum line that layers snap to.
package com.renvozo.media.mtmvcore;

public final class MTMVConfig {
    private MTMVConfig() {
    }

    public static class MTLayerAdsorbDatumLine {
        public final int type;
        public final float value;

        public MTLayerAdsorbDatumLine(int type, float value) {
            this.type = type;
            this.value = value;
        }
    }
}
