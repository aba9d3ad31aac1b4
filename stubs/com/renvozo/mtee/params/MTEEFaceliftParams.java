// Stand-in for the native effects kernel's MTEEFaceliftParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEFaceliftParams extends MTEEBaseParams {
    public MTEEFaceliftParams() {
    }

    public MTEEFaceliftParams(MTEEFaceliftParams value) {
        super(value);
    }

    protected void copyFrom(MTEEFaceliftParams value) {
        super.copyFrom(value);
    }
}
