/*
 * Public entry point from other packages to the table parameters. It maps type codes to classes
 * and wraps the package-private setNativeInstance, load and sync, which MTEETableParams cannot
 * call directly.
 */
package com.renvozo.mtee.params.table;

public class MTEETableParamUtil {
    /**
     * The codes are 1 slider, 2 color, 3 switch, 4 string and 5 position, matching the type each
     * constructor sets. Any other code returns null without binding, and callers must skip such
     * values.
     */
    public static MTEETableParamBase createByTypeAndInstance(int type, long nativeInstance) {
        MTEETableParamBase result = null;
        switch (type) {
            case 2:
                result = new MTEETableParamColor();
                break;
            case 1:
                result = new MTEETableParamSlider();
                break;
            case 3:
                result = new MTEETableParamSwitch();
                break;
            case 4:
                result = new MTEETableParamString();
                break;
            case 5:
                result = new MTEETableParamPosition();
                break;
            default:

                break;
        }

        // The new object is bound to its address here but not loaded, so the caller must still
        // call load to fill its values.
        if (result != null) {
            setNativeInstance(result, nativeInstance);
        }


        return result;
    }

    public static void setNativeInstance(MTEETableParamBase param, long nativePointer) {
        param.setNativeInstance(nativePointer);
    }

    public static void load(MTEETableParamBase param) {
        param.load();
    }

    public static void sync(MTEETableParamBase paramBase) {
        paramBase.sync();
    }
}
