/*
 * Text table parameter with type code 4. load reads the current and default strings, and sync
 * sends only the current one with keep. Both strings stay null until load or a copy sets them.
 */
package com.renvozo.mtee.params.table;

public class MTEETableParamString extends MTEETableParamBase {

    public String currentValue;
    public String defaultValue;

    public MTEETableParamString() {
        type = 4;
    }

    public MTEETableParamString(MTEETableParamString src) {
        super(src);
        currentValue = src.currentValue;
        defaultValue = src.defaultValue;
    }

    private native void native_setCurrentValue(long nativeInstance, String value, boolean keep);

    private native String native_getCurrentValue(long nativeInstance);

    private native String native_getDefaultValue(long nativeInstance);

    /**
     * Both fields take whatever references native code returns, which may include null.
     */
    @Override
    void load() {
        super.load();

        currentValue = native_getCurrentValue(nativeInstance);
        defaultValue = native_getDefaultValue(nativeInstance);
    }

    @Override
    void sync() {
        super.sync();
        native_setCurrentValue(nativeInstance, currentValue, keep);
    }
}
