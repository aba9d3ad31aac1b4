// Stand-in for the native effects kernel's MTEELongLegParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEELongLegParams extends MTEEBaseParams {
    public MTEELongLegParams() {
    }

    public MTEELongLegParams(MTEELongLegParams value) {
        super(value);
    }

    protected void copyFrom(MTEELongLegParams value) {
        super.copyFrom(value);
    }
}
