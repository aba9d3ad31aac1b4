/*
 * Numeric slider table parameter with type code 1. load reads the current, default, minimum and
 * maximum values, and sync sends only the current value with keep. Before load the range is 0 to
 * 1.
 */
package com.renvozo.mtee.params.table;

public class MTEETableParamSlider extends MTEETableParamBase {

    public float currentValue = 0;
    public float defaultValue = 0;
    public float minValue = 0;
    public float maxValue = 1.0f;

    public MTEETableParamSlider() {
        type = 1;
    }

    public MTEETableParamSlider(MTEETableParamSlider src) {
        super(src);
        currentValue = src.currentValue;
        defaultValue = src.defaultValue;
        minValue = src.minValue;
        maxValue = src.maxValue;
    }

    private native void native_setValue(long nativeInstance, float value, boolean keep);

    private native float native_getCurrentValue(long nativeInstance);

    private native float native_getDefaultValue(long nativeInstance);

    private native float native_getMinValue(long nativeInstance);

    private native float native_getMaxValue(long nativeInstance);

    /**
     * The four values come from separate native calls, and each overwrites its field.
     */
    @Override
    void load() {
        super.load();

        currentValue = native_getCurrentValue(nativeInstance);
        defaultValue = native_getDefaultValue(nativeInstance);
        minValue = native_getMinValue(nativeInstance);
        maxValue = native_getMaxValue(nativeInstance);
    }

    /**
     * currentValue is not clamped to minValue and maxValue here before it is sent.
     */
    @Override
    void sync() {
        super.sync();
        native_setValue(nativeInstance, currentValue, keep);
    }
}
