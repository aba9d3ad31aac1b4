/*
 * Mirrors a native colour-adjust parameter block in Java as base state from MTEEBaseParams plus
 * seven MTEEParamDegree children. setNativeInstance stores the block handle and asks native code
 * for each child's own handle. load and sync then run the base step first and every child after
 * it, in one fixed field order. The protected copy constructor and copyFrom are the paths
 * MTEEEffectParams uses when it clones or copies its colorAdjustParams member.
 */
package com.renvozo.mtee.params;

/**
 * 调色参数
 *
 */
public class MTEEColorAdjustParams extends MTEEBaseParams {
    /**
     * 锐化
     */
    public final MTEEParamDegree sharpen;

    /**
     * 高光
     */
    public final MTEEParamDegree highLight;

    /**
     * 阴影
     */
    public final MTEEParamDegree shadows;

    /**
     * 对比度
     */
    public final MTEEParamDegree comparison;

    /**
     * 饱和度
     */
    public final MTEEParamDegree saturation;

    /**
     * 色温
     */
    public final MTEEParamDegree temperature;

    /**
     * 色调
     */
    public final MTEEParamDegree tone;

    /**
     * Creates seven fresh children but binds no native handle; children only receive handles in
     * setNativeInstance.
     */
    public MTEEColorAdjustParams() {
        sharpen = new MTEEParamDegree();
        highLight = new MTEEParamDegree();
        shadows = new MTEEParamDegree();
        comparison = new MTEEParamDegree();
        saturation = new MTEEParamDegree();
        temperature = new MTEEParamDegree();
        tone = new MTEEParamDegree();
    }

    /**
     * Gives the copy its own child objects rather than sharing the source's, so later changes to
     * one copy's Java-side degrees do not show in the other; the base part goes through
     * super(params).
     */
    protected MTEEColorAdjustParams(MTEEColorAdjustParams params) {
        super(params);
        sharpen = new MTEEParamDegree(params.sharpen);
        highLight = new MTEEParamDegree(params.highLight);
        shadows = new MTEEParamDegree(params.shadows);
        comparison = new MTEEParamDegree(params.comparison);
        saturation = new MTEEParamDegree(params.saturation);
        temperature = new MTEEParamDegree(params.temperature);
        tone = new MTEEParamDegree(params.tone);
    }

    /**
     * Copies into the existing final children in place instead of replacing them, so references
     * callers already hold to sharpen, tone and the rest stay valid and simply take the source's
     * values.
     */
    protected void copyFrom(MTEEColorAdjustParams params) {
        super.copyFrom(params);
        sharpen.copyFrom(params.sharpen);
        highLight.copyFrom(params.highLight);
        shadows.copyFrom(params.shadows);
        comparison.copyFrom(params.comparison);
        saturation.copyFrom(params.saturation);
        temperature.copyFrom(params.temperature);
        tone.copyFrom(params.tone);
    }

    @Override
    protected void load() {
        super.load();
        sharpen.load();
        highLight.load();
        shadows.load();
        comparison.load();
        saturation.load();
        temperature.load();
        tone.load();
    }

    @Override
    protected void setNativeInstance(long instance) {
        nativeInstance = instance;
        sharpen.setNativeInstance(native_getSharpen(instance));
        highLight.setNativeInstance(native_getHighLight(instance));
        shadows.setNativeInstance(native_getShadows(instance));
        comparison.setNativeInstance(native_getComparison(instance));
        saturation.setNativeInstance(native_getSaturation(instance));
        temperature.setNativeInstance(native_getTemperature(instance));
        tone.setNativeInstance(native_getTone(instance));
    }

    @Override
    protected void sync() {
        // Base state goes first, then the children in the same order used by load and
        // setNativeInstance.
        super.sync();
        sharpen.sync();
        highLight.sync();
        shadows.sync();
        comparison.sync();
        saturation.sync();
        temperature.sync();
        tone.sync();
    }

    /**
     * Each getter maps the block handle to the handle of one child, and all seven are called only
     * from setNativeInstance.
     */
    private native long native_getSharpen(long instance);

    private native long native_getHighLight(long instance);

    private native long native_getShadows(long instance);

    private native long native_getComparison(long instance);

    private native long native_getSaturation(long instance);

    private native long native_getTemperature(long instance);

    private native long native_getTone(long instance);
}
