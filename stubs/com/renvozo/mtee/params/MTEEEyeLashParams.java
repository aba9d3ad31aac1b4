// Stand-in for the native effects kernel's MTEEEyeLashParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEEyeLashParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEEyeLashParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEEyeLashParams(MTEEEyeLashParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEEyeLashParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
