// Stand-in for the native effects kernel's MTEEDuDuLipParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEDuDuLipParams extends MTEEBaseParams {
    public MTEEDuDuLipParams() {
    }

    public MTEEDuDuLipParams(MTEEDuDuLipParams value) {
        super(value);
    }

    protected void copyFrom(MTEEDuDuLipParams value) {
        super.copyFrom(value);
    }
}
