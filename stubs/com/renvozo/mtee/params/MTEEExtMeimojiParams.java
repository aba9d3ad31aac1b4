// Stand-in for the native effects kernel's MTEEExtMeimojiParams group: its values are kept in memory.
package com.renvozo.mtee.params;

public class MTEEExtMeimojiParams extends MTEEBaseParams {
    public MTEEExtMeimojiParams() {
    }

    public MTEEExtMeimojiParams(MTEEExtMeimojiParams value) {
        super(value);
    }

    protected void copyFrom(MTEEExtMeimojiParams value) {
        super.copyFrom(value);
    }
}
