/*
 * Carries one alpha child bound to a native object. setNativeInstance keeps the handle and then
 * points alpha at its native child. load, sync and copyFrom call the superclass first, then alpha.
 */
package com.renvozo.mtee.params;

@SuppressWarnings("WeakerAccess,SameReturnValue") public class MTEEMoleParam extends MTEEBaseParams {

    //region Constructor

    public MTEEMoleParam() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEMoleParam(MTEEMoleParam value) {
        super(value);
        // The copy builds a fresh alpha from the source's, so the two objects hold separate alpha
        // instances.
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

    protected void copyFrom(MTEEMoleParam value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }

    private native long native_getAlpha(long instance);
}
