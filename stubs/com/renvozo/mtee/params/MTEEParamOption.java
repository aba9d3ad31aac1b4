// Stand-in for the native effects kernel's on/off option parameter: the value is kept in memory.
package com.renvozo.mtee.params;

public class MTEEParamOption {
    public boolean keep = false;
    public boolean hasValue = false;
    public boolean currentValue;
    public boolean defaultValue;
    protected long nativeInstance;

    public MTEEParamOption() {
    }

    public MTEEParamOption(MTEEParamOption param) {
        copyFrom(param);
    }

    public void copyFrom(MTEEParamOption param) {
        nativeInstance = param.nativeInstance;
        keep = param.keep;
        hasValue = param.hasValue;
        currentValue = param.currentValue;
        defaultValue = param.defaultValue;
    }

    public void setNativeInstance(long instance) {
        nativeInstance = instance;
    }

    public void load() {
    }

    public void sync() {
    }
}
