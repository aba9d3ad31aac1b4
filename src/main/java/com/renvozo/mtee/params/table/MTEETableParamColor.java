/*
 * RGBA color table parameter with type code 2. load reads the current and default colors through a
 * shared 4-float buffer, and sync sends the current color with keep to native code. ColorRGBA
 * holds four floats and copies from an array in r, g, b, a order.
 */
package com.renvozo.mtee.params.table;

public class MTEETableParamColor extends MTEETableParamBase {

    /**
     * Static and shared by all color parameters; the lock in load keeps one instance's fill and
     * copy-out from interleaving with another's.
     */
    private static final float[] colorSyncCache = new float[4];


    public final ColorRGBA currentValue;
    public final ColorRGBA defaultValue;

    public MTEETableParamColor() {
        type = 2;
        currentValue = new ColorRGBA();
        defaultValue = new ColorRGBA();
    }

    public MTEETableParamColor(MTEETableParamColor src) {
        super(src);
        currentValue = new ColorRGBA(src.currentValue);
        defaultValue = new ColorRGBA(src.defaultValue);
    }

    private native void native_setCurrentValue(long nativeInstance, float r, float g, float b, float a, boolean keep);

    private native void native_getCurrentValue(long nativeInstance, float[] destArray);

    private native void native_getDefaultValue(long nativeInstance, float[] destArray);

    @Override
    void load() {
        super.load();
        // Both native reads reuse one buffer, so each color must be copied out before the next
        // read overwrites it.
        synchronized (colorSyncCache) {
            native_getCurrentValue(nativeInstance, colorSyncCache);
            currentValue.load(colorSyncCache);

            native_getDefaultValue(nativeInstance, colorSyncCache);
            defaultValue.load(colorSyncCache);
        }
    }

    @Override
    void sync() {
        super.sync();
        // Only the current color and keep are sent; defaultValue is never written back.
        native_setCurrentValue(nativeInstance, currentValue.r, currentValue.g, currentValue.b, currentValue.a, keep);
    }

    public static class ColorRGBA {
        public float r = 0;
        public float g = 0;
        public float b = 0;
        public float a = 0;

        public ColorRGBA() {

        }

        public ColorRGBA(ColorRGBA src) {
            copyFrom(src);
        }

        void load(float[] colorArray) {
            r = colorArray[0];
            g = colorArray[1];
            b = colorArray[2];
            a = colorArray[3];
        }

        public void copyFrom(ColorRGBA src) {
            r = src.r;
            g = src.g;
            b = src.b;
            a = src.a;
        }
    }
}
