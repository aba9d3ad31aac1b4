/*
 * A 3D point parameter backed by a native object, whose address is held in nativeInstance. load
 * pulls keep, hasValue and the current and default points from native code, and sync pushes the
 * current point and keep back. The copy constructor and copyFrom duplicate the Java-side values
 * but keep the same native address, so a copy reads and writes the same native object as its
 * source.
 */
package com.renvozo.mtee.params;

public class MTEEParamPosition {

    /**
     * One scratch buffer shared by every instance, sized for x, y and z; native calls fill it,
     * then the values are copied into a Point3F.
     */
    private static final float[] pointSyncCache = new float[3];


    public boolean keep = false;
    public boolean hasValue = false;

    public final Point3F currentValue;
    public final Point3F defaultValue;

    /**
     * Passed to every native call; it stays 0 until setNativeInstance is called.
     */
    private long nativeInstance;

    public MTEEParamPosition() {
        currentValue = new Point3F();
        defaultValue = new Point3F();
    }

    /**
     * The points are copied into new objects, so edits to the copy's fields do not reach the
     * source, but both still point at one native object.
     */
    public MTEEParamPosition(MTEEParamPosition src) {
        nativeInstance = src.nativeInstance;
        this.keep = src.keep;
        this.hasValue = src.hasValue;
        currentValue = new Point3F(src.currentValue);
        defaultValue = new Point3F(src.defaultValue);
    }

    private native void native_setCurrentValue(long nativeInstance, float x, float y, float z, boolean keep);

    private native boolean native_isKeep(long nativeInstance);

    private native boolean native_getHasValue(long nativeInstance);

    private native void native_getCurrentValue(long nativeInstance, float[] destPointArray);

    private native void native_getDefaultValue(long nativeInstance, float[] destPointArray);

    /**
     * Overwrites every Java field from native state, so unsynced local edits to currentValue or
     * keep are lost.
     */
    void load() {
        keep = native_isKeep(nativeInstance);
        hasValue = native_getHasValue(nativeInstance);

        // Locking the static buffer stops two instances loading at once from overwriting each
        // other's x, y and z between the native fill and the copy out.
        synchronized (pointSyncCache) {
            native_getCurrentValue(nativeInstance, pointSyncCache);
            currentValue.load(pointSyncCache);

            native_getDefaultValue(nativeInstance, pointSyncCache);
            defaultValue.load(pointSyncCache);
        }
    }

    /**
     * Only currentValue and keep are sent; changes to hasValue or defaultValue stay on the Java
     * side.
     */
    void sync() {
        native_setCurrentValue(nativeInstance, currentValue.x, currentValue.y, currentValue.z, keep);
    }

    void setNativeInstance(long nativeInstance) {
        this.nativeInstance = nativeInstance;
    }

    /**
     * Copies into the existing Point3F objects, so outside references to currentValue and
     * defaultValue stay valid.
     */
    public void copyFrom(MTEEParamPosition src) {
        nativeInstance = src.nativeInstance;
        keep = src.keep;
        hasValue = src.hasValue;
        currentValue.copyFrom(src.currentValue);
        defaultValue.copyFrom(src.defaultValue);
    }

    public static class Point3F {
        public float x = 0;
        public float y = 0;
        public float z = 0;

        public Point3F() {

        }

        public Point3F(Point3F src) {
            copyFrom(src);
        }

        void load(float[] point) {
            this.x = point[0];
            this.y = point[1];
            this.z = point[2];
        }

        public void copyFrom(Point3F src) {
            this.x = src.x;
            this.y = src.y;
            this.z = src.z;
        }
    }
}
