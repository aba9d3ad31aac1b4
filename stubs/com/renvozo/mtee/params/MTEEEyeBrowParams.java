// Stand-in for the native effects kernel's MTEEEyeBrowParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEEyeBrowParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEEyeBrowParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEEyeBrowParams(MTEEEyeBrowParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEEyeBrowParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
