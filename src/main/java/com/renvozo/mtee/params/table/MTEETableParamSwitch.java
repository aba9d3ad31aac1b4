/*
 * On/off table parameter with type code 3. load reads the current and default booleans from native
 * code. sync sends only the current value with keep, so defaultValue stays Java-only.
 */
package com.renvozo.mtee.params.table;

public class MTEETableParamSwitch extends MTEETableParamBase {
    public boolean currentValue = false;
    public boolean defaultValue = false;

    public MTEETableParamSwitch() {
        type = 3;
    }

    public MTEETableParamSwitch(MTEETableParamSwitch src) {
        super(src);

        currentValue = src.currentValue;
        defaultValue = src.defaultValue;
    }

    private native void native_setCurrentValue(long nativeInstance, boolean value, boolean keep);

    private native boolean native_getCurrentValue(long nativeInstance);

    private native boolean native_getDefaultValue(long nativeInstance);

    @Override
    void load() {
        super.load();

        currentValue = native_getCurrentValue(nativeInstance);
        defaultValue = native_getDefaultValue(nativeInstance);
    }

    /**
     * keep is passed along with the value on each sync.
     */
    @Override
    void sync() {
        super.sync();
        native_setCurrentValue(nativeInstance, currentValue, keep);
    }
}
