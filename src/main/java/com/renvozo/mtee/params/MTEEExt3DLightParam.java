/*
 * Groups four light settings, brightness, soft, lightColor and lightDirection, over one native
 * parameter block. setNativeInstance stores the parent handle and then asks native code for each
 * child's handle. load, sync and copyFrom run the base step first and then visit the four children
 * in field order. The copy constructor creates new child objects from the source's children.
 */
package com.renvozo.mtee.params;

@SuppressWarnings("unused") public class MTEEExt3DLightParam extends MTEEBaseParams {

    //region Constructor

    public MTEEExt3DLightParam() {
        brightness     = new MTEEParamDegree();
        soft           = new MTEEParamDegree();
        lightColor     = new MTEEParamColor();
        lightDirection = new MTEEParamPosition();
    }

    protected MTEEExt3DLightParam(MTEEExt3DLightParam value) {
        super(value);
        brightness     = new MTEEParamDegree(value.brightness);
        soft           = new MTEEParamDegree(value.soft);
        lightColor     = new MTEEParamColor(value.lightColor);
        lightDirection = new MTEEParamPosition(value.lightDirection);
    }

    //endregion

    //region Common

    public final MTEEParamDegree brightness;
    public final MTEEParamDegree soft;
    public final MTEEParamColor lightColor;
    public final MTEEParamPosition lightDirection;

    //endregion

    //region Primary

    @Override protected void setNativeInstance(long instance) {
        // The parent handle is stored before the four child lookups, and each lookup takes the
        // instance just passed in, not the old field value.
        this.nativeInstance = instance;
        brightness.setNativeInstance(native_getBrightness(instance));
        soft.setNativeInstance(native_getSoft(instance));
        lightColor.setNativeInstance(native_getLightColor(instance));
        lightDirection.setNativeInstance(native_getLightDirection(instance));
    }

    protected void load() {
        super.load();
        // Children load in field order after the base, brightness through lightDirection; sync and
        // copyFrom use the same order.
        brightness.load();
        soft.load();
        lightColor.load();
        lightDirection.load();
    }

    protected void sync() {
        super.sync();
        brightness.sync();
        soft.sync();
        lightColor.sync();
        lightDirection.sync();
    }

    //endregion

    protected void copyFrom(MTEEExt3DLightParam value) {
        super.copyFrom(value);
        brightness.copyFrom(value.brightness);
        soft.copyFrom(value.soft);
        lightColor.copyFrom(value.lightColor);
        lightDirection.copyFrom(value.lightDirection);
    }

    private native long native_getBrightness(long instance);

    private native long native_getSoft(long instance);

    private native long native_getLightColor(long instance);

    private native long native_getLightDirection(long instance);
}
