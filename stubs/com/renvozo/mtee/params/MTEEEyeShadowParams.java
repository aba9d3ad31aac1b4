// Stand-in for the native effects kernel's MTEEEyeShadowParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEEyeShadowParams extends MTEEBaseParams {
    public final MTEEParamAlpha alpha;

    public MTEEEyeShadowParams() {
        alpha = new MTEEParamAlpha();
    }

    public MTEEEyeShadowParams(MTEEEyeShadowParams value) {
        super(value);
        alpha = new MTEEParamAlpha(value.alpha);
    }

    protected void copyFrom(MTEEEyeShadowParams value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }
}
