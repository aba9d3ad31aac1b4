// Stand-in for the native effects kernel's MTEEShoulderParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEShoulderParams extends MTEEBaseParams {
    public MTEEShoulderParams() {
    }

    public MTEEShoulderParams(MTEEShoulderParams value) {
        super(value);
    }

    protected void copyFrom(MTEEShoulderParams value) {
        super.copyFrom(value);
    }
}
