/*
 * Wraps a single alpha setting over native memory. setNativeInstance saves the handle and then
 * gives alpha the child handle that native_getAlpha returns. load, sync and copyFrom call the base
 * first and then alpha.
 */
package com.renvozo.mtee.params;

@SuppressWarnings("WeakerAccess,SameReturnValue") public class MTEEExtEyeLightParam extends MTEEBaseParams {

    //region Constructor

    public MTEEExtEyeLightParam() {
        alpha = new MTEEParamAlpha();
    }

    protected MTEEExtEyeLightParam(MTEEExtEyeLightParam value) {
        super(value);
        // A new alpha is made from the source's, so this copy owns a separate alpha object.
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

    protected void copyFrom(MTEEExtEyeLightParam value) {
        super.copyFrom(value);
        alpha.copyFrom(value.alpha);
    }

    private native long native_getAlpha(long instance);
}
