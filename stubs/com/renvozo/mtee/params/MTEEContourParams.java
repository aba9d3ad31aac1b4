// Stand-in for the native effects kernel's MTEEContourParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEContourParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEContourParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEContourParams(MTEEContourParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEContourParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
