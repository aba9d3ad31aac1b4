// Stand-in for the native effects kernel's MTEEFilterParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEFilterParams extends MTEEBaseParams {
    public MTEEFilterParams() {
    }

    public MTEEFilterParams(MTEEFilterParams value) {
        super(value);
    }

    protected void copyFrom(MTEEFilterParams value) {
        super.copyFrom(value);
    }
}
