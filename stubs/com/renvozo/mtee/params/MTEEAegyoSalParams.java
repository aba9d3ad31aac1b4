// Stand-in for the native effects kernel's MTEEAegyoSalParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEAegyoSalParams extends MTEEBaseParams {
    public MTEEAegyoSalParams() {
    }

    public MTEEAegyoSalParams(MTEEAegyoSalParams value) {
        super(value);
    }

    protected void copyFrom(MTEEAegyoSalParams value) {
        super.copyFrom(value);
    }
}
