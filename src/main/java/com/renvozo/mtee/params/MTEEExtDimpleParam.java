/*
 * Keeps one alpha child linked to a native block. setNativeInstance records the handle and then
 * resolves alpha's handle through native_getAlpha. load, sync and copyFrom each do the base work
 * before alpha.
 */
package com.renvozo.mtee.params;

@SuppressWarnings("WeakerAccess,SameReturnValue") public class MTEEExtDimpleParam extends MTEEBaseParams {

    //region Constructor

    public MTEEExtDimpleParam() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEExtDimpleParam(MTEEExtDimpleParam value) {
        super(value);
        // The copied object gets its own alpha, built from the source's alpha, so the two objects
        // never share it.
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

    protected void copyFrom(MTEEExtDimpleParam value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }

    private native long native_getAlpha(long instance);
}
