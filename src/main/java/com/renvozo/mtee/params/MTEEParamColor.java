/*
 * Holds one RGBA colour parameter in Java, with its default value, a keep flag and a hasValue
 * flag, and moves it to and from a native object named by a long handle. setNativeInstance stores
 * the handle; load then pulls every field from native code, while sync pushes back only the
 * current colour and keep. Both copy paths carry the handle over, so a copy reads and writes the
 * same native object as its source.
 */
package com.renvozo.mtee.params;

/**
 * 颜色型参数
 */
public class MTEEParamColor {
    /**
     *  是否保持使用
     */
    public boolean keep = false;

    /**
     *  设置过值
     */
    public boolean hasValue = false;
    /**
     *  参数当前值
     */
    public final ColorRGBA currentValue;

    /**
     * 参数默认值
     */
    public final ColorRGBA defaultValue;

    /**
     * native对象句柄
     */
    private long nativeInstance;

    /**
     * 复制构造函数
     *
     * @param param 复制源自
     */
    public MTEEParamColor(MTEEParamColor param) {
        // The handle is copied rather than looked up again, so the copy addresses the same native
        // parameter; the two colours are new objects, so their Java values stay separate.
        nativeInstance = param.nativeInstance;
        keep = param.keep;
        hasValue = param.hasValue;
        currentValue = new ColorRGBA(param.currentValue);
        defaultValue = new ColorRGBA(param.defaultValue);
    }

    /**
     * 默认构造函数
     */
    public MTEEParamColor() {
        currentValue = new ColorRGBA();
        defaultValue = new ColorRGBA();
    }

    /**
     * 复制@param成员到当前实例
     *
     * @param param 复制来源
     */
    public void copyFrom(MTEEParamColor param) {
        nativeInstance = param.nativeInstance;
        keep = param.keep;
        hasValue = param.hasValue;
        currentValue.copyFrom(param.currentValue);
        defaultValue.copyFrom(param.defaultValue);
    }

    /**
     * @hide 内部加载参数
     * 从native更新参数状态到java实例
     */
    void load() {
        keep = native_isKeep(nativeInstance);
        hasValue = native_getHasValue(nativeInstance);
        // Only the colour reads use the shared static buffer, so only they sit inside the lock;
        // each native call fills indexes 0 to 3 as r, g, b, a, and ColorRGBA.load must copy them
        // out before the next call reuses the buffer.
        synchronized (colorSyncCache) {
            native_getCurrentValue(nativeInstance, colorSyncCache);
            currentValue.load(colorSyncCache);

            // The default value goes into the same buffer, so the current colour has to be copied
            // out before this call.
            native_getDefaultValue(nativeInstance, colorSyncCache);
            defaultValue.load(colorSyncCache);
        }
    }

    /**
     * @hide 内部使用
     * 设置native对象句柄至对象内部
     *
     * @param instance native对象句柄
     */
    void setNativeInstance(long instance) {
        nativeInstance = instance;
    }

    /**
     * @hide 内部使用
     * 从java实例同步部分参数到native
     */
    void sync() {
        // Writes only currentValue and keep; hasValue and defaultValue are never pushed, so
        // changing them in Java has no effect on the native side.
        native_setCurrentValue(nativeInstance, currentValue.r, currentValue.g, currentValue.b, currentValue.a, keep);
    }

    /**
     * A single four-float buffer shared by every instance and thread, which is why load locks on
     * it.
     */
    private static final float[] colorSyncCache = new float[4];

    private native boolean native_isKeep(long instance);
    private native boolean native_getHasValue(long instance);
    private native void native_setCurrentValue(long instance, float r, float g, float b, float a, boolean keep);
    private native void native_getCurrentValue(long instance, float[] buffer);
    private native void native_getDefaultValue(long instance, float[] buffer);

    /**
     * 颜色值（rgba）
     */
    public static class ColorRGBA {
        public float r = 0.0f;
        public float g = 0.0f;
        public float b = 0.0f;
        public float a = 0.0f;
        
        public ColorRGBA() {
        }

        /**
         * Copies field by field through copyFrom; a null source throws NullPointerException.
         */
        public ColorRGBA(ColorRGBA source) {
            copyFrom(source);
        }

        public void copyFrom(ColorRGBA source) {
            r = source.r;
            g = source.g;
            b = source.b;
            a = source.a;
        }

        /**
         * Expects at least four entries in r, g, b, a order; a shorter array throws
         * ArrayIndexOutOfBoundsException.
         */
        void load(float[] buffer) {
            r = buffer[0];
            g = buffer[1];
            b = buffer[2];
            a = buffer[3];
        }
    }
}
