/*
 * Holds one alpha child parameter tied to native memory. setNativeInstance stores this object's
 * handle and then fetches alpha's handle from it. load, sync and copyFrom each run the base step
 * first and then the same step on alpha.
 */
package com.renvozo.mtee.params;

public class MTEEExt3DHighLightParam extends MTEEBaseParams {

    //region Constructor

    public MTEEExt3DHighLightParam() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEExt3DHighLightParam(MTEEExt3DHighLightParam value) {
        super(value);
        // The copy constructor builds a new alpha from the source's, so the copy does not share
        // that field object.
        alpha = new MTEEParamAlpha(value.alpha);
    }

    //endregion

    //region Common

    public final MTEEParamAlpha alpha;

    //endregion

    //region Primary

    @Override protected void setNativeInstance(long instance) {
        this.nativeInstance = instance;
        alpha.setNativeInstance(native_getAlpha(instance));
    }

    protected void load() {
        super.load();
        alpha.load();
    }

    protected void sync() {
        super.sync();
        alpha.sync();
    }

    //endregion

    @SuppressWarnings("SameReturnValue") protected void copyFrom(MTEEExt3DHighLightParam value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }

    private native long native_getAlpha(long instance);
}
