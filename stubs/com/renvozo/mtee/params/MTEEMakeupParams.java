// Stand-in for the native effects kernel's MTEEMakeupParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEMakeupParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEMakeupParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEMakeupParams(MTEEMakeupParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEMakeupParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
