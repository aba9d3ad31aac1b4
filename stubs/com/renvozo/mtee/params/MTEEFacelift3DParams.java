// Stand-in for the native effects kernel's MTEEFacelift3DParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEFacelift3DParams extends MTEEBaseParams {
    public MTEEFacelift3DParams() {
    }

    public MTEEFacelift3DParams(MTEEFacelift3DParams value) {
        super(value);
    }

    protected void copyFrom(MTEEFacelift3DParams value) {
        super.copyFrom(value);
    }
}
