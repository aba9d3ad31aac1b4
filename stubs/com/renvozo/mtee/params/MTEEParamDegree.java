// Stand-in for the native effects kernel's degree parameter: the value is kept in memory.
package com.renvozo.mtee.params;

public class MTEEParamDegree {
    public boolean keep = false;
    public boolean hasValue = false;
    public float currentValue;
    public float defaultValue;
    public float minValue = 0f;
    public float maxValue = 1f;
    protected long nativeInstance;

    public MTEEParamDegree() {
    }

    public MTEEParamDegree(MTEEParamDegree param) {
        copyFrom(param);
    }

    public void copyFrom(MTEEParamDegree param) {
        nativeInstance = param.nativeInstance;
        keep = param.keep;
        hasValue = param.hasValue;
        currentValue = param.currentValue;
        defaultValue = param.defaultValue;
        minValue = param.minValue;
        maxValue = param.maxValue;
    }

    public void setNativeInstance(long instance) {
        nativeInstance = instance;
    }

    public void load() {
    }

    public void sync() {
    }
}
