// Stand-in for the native effects kernel's MTEEHeadParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEHeadParams extends MTEEBaseParams {
    public MTEEHeadParams() {
    }

    public MTEEHeadParams(MTEEHeadParams value) {
        super(value);
    }

    protected void copyFrom(MTEEHeadParams value) {
        super.copyFrom(value);
    }
}
