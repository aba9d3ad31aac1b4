// Stand-in for the native effects kernel's MTEEHeadFaceliftParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEHeadFaceliftParams extends MTEEBaseParams {
    public MTEEHeadFaceliftParams() {
    }

    public MTEEHeadFaceliftParams(MTEEHeadFaceliftParams value) {
        super(value);
    }

    protected void copyFrom(MTEEHeadFaceliftParams value) {
        super.copyFrom(value);
    }
}
