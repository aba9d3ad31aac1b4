// Stand-in for the native effects kernel's MTEERenzhongParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEERenzhongParams extends MTEEBaseParams {
    public MTEERenzhongParams() {
    }

    public MTEERenzhongParams(MTEERenzhongParams value) {
        super(value);
    }

    protected void copyFrom(MTEERenzhongParams value) {
        super.copyFrom(value);
    }
}
