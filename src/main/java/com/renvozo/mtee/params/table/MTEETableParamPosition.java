/*
 * 3D point table parameter with type code 5. load reads the current and default points through a
 * shared 3-float buffer, and sync sends the current point with keep. Point3F holds x, y and z and
 * copies from an array in that order.
 */
package com.renvozo.mtee.params.table;

public class MTEETableParamPosition extends MTEETableParamBase {

    /**
     * One buffer for all instances; load locks it so fills and copies from different instances do
     * not mix.
     */
    private static final float[] pointSyncCache = new float[3];


    final public Point3F currentValue;
    final public Point3F defaultValue;

    public MTEETableParamPosition() {
        type = 5;

        currentValue = new Point3F();
        defaultValue = new Point3F();
    }

    /**
     * New Point3F objects are made, so the copy's points are independent of the source's, while
     * the native address is shared.
     */
    public MTEETableParamPosition(MTEETableParamPosition src) {
        super(src);

        currentValue = new Point3F(src.currentValue);
        defaultValue = new Point3F(src.defaultValue);
    }

    private native void native_setCurrentValue(long nativeInstance, float x, float y, float z, boolean keep);

    private native void native_getCurrentValue(long nativeInstance, float[] destPointArray);

    private native void native_getDefaultValue(long nativeInstance, float[] destPointArray);

    @Override
    void load() {
        super.load();
        synchronized (pointSyncCache) {
            native_getCurrentValue(nativeInstance, pointSyncCache);
            currentValue.load(pointSyncCache);

            // The buffer is reused, so the current point must be copied out before the default
            // read overwrites it.
            native_getDefaultValue(nativeInstance, pointSyncCache);
            defaultValue.load(pointSyncCache);
        }
    }

    @Override
    void sync() {
        super.sync();
        // defaultValue stays Java-only and is never sent.
        native_setCurrentValue(nativeInstance, currentValue.x, currentValue.y, currentValue.z, keep);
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
