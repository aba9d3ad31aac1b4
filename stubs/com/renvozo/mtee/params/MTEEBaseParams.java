// Stand-in for the native effects kernel's parameter group base: keeps the handle and values in memory.
package com.renvozo.mtee.params;

public class MTEEBaseParams {
    protected long nativeInstance;

    public MTEEBaseParams() {
    }

    protected MTEEBaseParams(MTEEBaseParams value) {
        nativeInstance = value.nativeInstance;
    }

    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
    }

    protected void load() {
    }

    protected void sync() {
    }

    protected void copyFrom(MTEEBaseParams value) {
        nativeInstance = value.nativeInstance;
    }
}
