// Stand-in for the native effects kernel's MTEEReshapeBeautyParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEReshapeBeautyParams extends MTEEBaseParams {
    public MTEEReshapeBeautyParams() {
    }

    public MTEEReshapeBeautyParams(MTEEReshapeBeautyParams value) {
        super(value);
    }

    protected void copyFrom(MTEEReshapeBeautyParams value) {
        super.copyFrom(value);
    }
}
