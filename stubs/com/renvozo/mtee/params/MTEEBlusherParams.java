// Stand-in for the native effects kernel's MTEEBlusherParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEBlusherParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEBlusherParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEBlusherParams(MTEEBlusherParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEBlusherParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
