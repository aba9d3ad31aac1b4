// Stand-in for the native effects kernel's MTEEEyeLidParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEEyeLidParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEEyeLidParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEEyeLidParams(MTEEEyeLidParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEEyeLidParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
