// Stand-in for the native effects kernel's MTEELightEffectParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEELightEffectParams extends MTEEBaseParams {
    public MTEELightEffectParams() {
    }

    public MTEELightEffectParams(MTEELightEffectParams value) {
        super(value);
    }

    protected void copyFrom(MTEELightEffectParams value) {
        super.copyFrom(value);
    }
}
