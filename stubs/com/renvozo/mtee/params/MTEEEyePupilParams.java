// Stand-in for the native effects kernel's MTEEEyePupilParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEEyePupilParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEEyePupilParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEEyePupilParams(MTEEEyePupilParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEEyePupilParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
