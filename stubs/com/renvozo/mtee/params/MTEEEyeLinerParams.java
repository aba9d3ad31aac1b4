// Stand-in for the native effects kernel's MTEEEyeLinerParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEEyeLinerParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEEyeLinerParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEEyeLinerParams(MTEEEyeLinerParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEEyeLinerParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
