// Stand-in for the native effects kernel's MTEEExtFrAnimParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEExtFrAnimParams extends MTEEBaseParams {
    public MTEEExtFrAnimParams() {
    }

    public MTEEExtFrAnimParams(MTEEExtFrAnimParams value) {
        super(value);
    }

    protected void copyFrom(MTEEExtFrAnimParams value) {
        super.copyFrom(value);
    }
}
