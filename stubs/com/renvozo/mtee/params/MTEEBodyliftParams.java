// Stand-in for the native effects kernel's MTEEBodyliftParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEBodyliftParams extends MTEEBaseParams {
    public MTEEBodyliftParams() {
    }

    public MTEEBodyliftParams(MTEEBodyliftParams value) {
        super(value);
    }

    protected void copyFrom(MTEEBodyliftParams value) {
        super.copyFrom(value);
    }
}
