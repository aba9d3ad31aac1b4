// Stand-in for the native effects kernel's MTEELipstickParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEELipstickParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEELipstickParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEELipstickParams(MTEELipstickParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEELipstickParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
