// Stand-in for the native effects kernel's MTEEFoundationParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEFoundationParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEFoundationParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEFoundationParams(MTEEFoundationParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEFoundationParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
