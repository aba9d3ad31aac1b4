// Stand-in for the native effects kernel's MTEEHairParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEHairParams extends MTEEBaseParams {
    public MTEEHairParams() {
    }

    public MTEEHairParams(MTEEHairParams value) {
        super(value);
    }

    protected void copyFrom(MTEEHairParams value) {
        super.copyFrom(value);
    }
}
