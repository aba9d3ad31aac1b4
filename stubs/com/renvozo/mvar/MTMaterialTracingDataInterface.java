// Stand-in for the maker's native AR engine (mvar, not served): a handle on a track's material tracing data.
package com.renvozo.mvar;

public class MTMaterialTracingDataInterface {
    private final long nativeAddr;

    public MTMaterialTracingDataInterface(long nativeAddr) {
        this.nativeAddr = nativeAddr;
    }

    public long getNativeContext() {
        return nativeAddr;
    }
}
