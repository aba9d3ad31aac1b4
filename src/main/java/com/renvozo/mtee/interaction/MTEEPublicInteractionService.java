/*
 * Wraps a native interaction engine behind the handle held in nativeInstance. Each public method
 * passes that handle and its own arguments to a matching private native method, and returns the
 * native result unchanged. Layers are named by a long tag. Touch input comes in as begin, move and
 * end calls carrying a pointer id. Selection, deselect and pickup switches are read and written
 * the same way. Nested classes group int constants for layer kinds, corner indices and vertex
 * actions, and the class-level constants give the invalid values for numbers, tags and timestamps.
 */
package com.renvozo.mtee.interaction;

import com.renvozo.mtee.MTEEBaseNative;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings({"DanglingJavadoc", "SpellCheckingInspection", "unused", "WeakerAccess"})
public class MTEEPublicInteractionService extends MTEEBaseNative {

    //region Constants

    public static class LayerEnum {
        /**
         * Widget Layer
         */
        public static final int kLayerWidget  = 0x1;
        /**
         * Sticker Layer
         */
        public static final int kLayerSticker = 0x2;
        /**
         * Text Layer
         */
        public static final int kLayerText    = 0x3;
        /**
         * Frames Layer
         */
        public static final int kLayerFrames  = 0x4;

        /**
         * Marker annotation with source retention; it is dropped at compile time and puts no limit
         * on the int values the methods here accept.
         */
        @Retention(RetentionPolicy.SOURCE)public @interface ConstantEnum {}
    }

    // Corner indices 0 to 3 of a layer's quad: the top pair first, then the bottom pair, left
    // before right in each pair.
    public static class LayerVertexEnum {

        /**
         *  leftTop
         */
        public static final int kLayerVertexLeftTop     = 0;
        /**
         *  rightTop
         */
        public static final int kLayerVertexRightTop    = 1;
        /**
         *  leftBottom
         */
        public static final int kLayerVertexLeftBottom  = 2;
        /**
         *  rightBottom
         */
        public static final int kLayerVertexRightBottom = 3;

        @Retention(RetentionPolicy.SOURCE)public @interface ConstantEnum {}
    }

    // Actions a vertex can be bound to: 0 means none, and each of 1 to 5 names one gesture result,
    // from mirror on tap up to entering text edit on tap.
    public static class LayerVertexMarkEnum {

        /**
         * 没有标记
         */
        public static final int kLayerVertexMarkNone          = 0;
        /**
         * 点击后镜像
         */
        public static final int kLayerVertexMarkMirror        = 1;
        /**
         * 点击后复制
         */
        public static final int kLayerVertexMarkCopy          = 2;
        /**
         * 点击后删除
         */
        public static final int kLayerVertexMarkRemove        = 3;
        /**
         * 按住并拖动后旋转和缩放
         */
        public static final int kLayerVertexMarkRotateAndScale = 4;
        /**
         * 点击后进入编辑
         */
        public static final int kLayerVertexMarkEditText      = 5;

        @Retention(RetentionPolicy.SOURCE)public @interface ConstantEnum {}
    }

    //endregion

    //region Constants

    public static final int kInvalidNumber    = -1;
    // Unlike the other invalid markers, the invalid tag is 0 rather than -1.
    public static final int kInvalidTag       = 0;
    // Alias of kInvalidNumber, so an invalid timestamp is also -1.
    public static final int kInvalidTimestamp = kInvalidNumber;

    //endregion

    @Override protected long createInstance() {
        // Asks native code for a new object and returns its handle as a long; the other methods
        // read that handle back from nativeInstance.
        return nativeCreateInstance();
    }

    @Override protected void releaseInstance() {
        // Hands the current handle to native code for destruction; the Java field itself is not
        // cleared here.
        nativeDestroyInstance(nativeInstance);
    }

    /**
     * 设置画布资源
     */
    public void resizeCanvas(MTEECanvasProperty value) {
        // Passes the canvas property's own native handle, not the Java object, so value must not
        // be null: a null value throws NullPointerException before any native call.
        nativeResizeCanvas(nativeInstance, value.getNativeInstance());
    }

    /**
     * 设置图层（layer）相关参数
     */
    public void setLayerVisibility(long tag, boolean value) {
        // The tag goes to native code with no Java-side check, so the native side decides what an
        // unknown tag does.
        nativeSetLayerVisibility(nativeInstance, tag, value);
    }

    public boolean getLayerVisibility(long tag) {
        return nativeGetLayerVisibility(nativeInstance, tag);
    }

    public void setLayerAlpha(long tag, float value) {
        // Alpha is passed as given, with no clamping in Java.
        nativeSetLayerAlpha(nativeInstance, tag, value);
    }

    public float getLayerAlpha(long tag) {
        return nativeGetLayerAlpha(nativeInstance, tag);
    }

    public void setLayerAreaLimit(long tag, boolean value) {
        nativeSetLayerAreaLimit(nativeInstance, tag, value);
    }

    public boolean getLayerAreaLimit(long tag) {
        return nativeGetLayerAreaLimit(nativeInstance, tag);
    }

    /**
     * 分发函数
     */
    public void touchBegin(float x, float y, int pointer) {
        // Coordinates and pointer id pass straight through with no conversion or scaling, so
        // callers must supply them in the space the native engine uses.
        nativeTouchBegin(nativeInstance, x, y, pointer);
    }

    public void touchEnd(float x, float y, int pointer) {
        nativeTouchEnd(nativeInstance, x, y, pointer);
    }

    public void touchMove(float x, float y, int pointer) {
        nativeTouchMove(nativeInstance, x, y, pointer);
    }

    public void sortLayer() {
        // Takes no arguments, so the native side reorders layers from state it already holds.
        nativeSortLayer(nativeInstance);
    }

    public void dispatch() {
        // Also takes no arguments; any work it does uses the state left by earlier calls on the
        // same handle.
        nativeDispatch(nativeInstance);
    }

    /**
     * 锁定控制
     */
    public void setSelectedLayer(long tag) {
        // Selection is set and read by tag; getSelectedLayer returns the long tag reported by
        // native code.
        nativeSetSelectedLayer(nativeInstance, tag);
    }

    public long getSelectedLayer() {
        return nativeGetSelectedLayer(nativeInstance);
    }

    public void setEnableDeselect(boolean value) {
        nativeSetEnableDeselect(nativeInstance, value);
    }

    public boolean getEnableDeselect() {
        return nativeGetEnableDeselect(nativeInstance);
    }

    public void setEnablePickup(int type, boolean value) {
        // The int type is widened to long to match the native signature, so type 3 arrives as 3L.
        nativeSetEnablePickup(nativeInstance, type, value);
    }

    public boolean getEnablePickup(int type) {
        return nativeGetEnablePickup(nativeInstance, type);
    }

    /**
     * 回调set处理
     */
    public void setInteractionCallbackFunctionStruct(MTEEInteractionCallback callback) {
        // Hands the callback object itself to native code, which through JNI can then call its
        // methods back in Java.
        nativeSetInteractionCallbackFunctionStruct(nativeInstance, callback);
    }

    public void registerVertexEventMark(int[] vertexMarks) {
        // The array is passed whole, with no length or value check in Java.
        nativeRegisterVertexEventMark(nativeInstance, vertexMarks);
    }

    public MTEELayerInteraction findLayer(long tag) {
        // Returns whatever layer object native code builds or finds for the tag; Java adds no
        // lookup or caching of its own.
        return nativeFindLayer(nativeInstance, tag);
    }
    // The native declarations match the public methods one to one, and all except
    // nativeCreateInstance take the instance handle as their first argument.
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long instance);

    private native void nativeResizeCanvas(long instance, long canvas);

    private native void nativeSetLayerVisibility(long instance, long tag, boolean value);
    private native boolean nativeGetLayerVisibility(long instance, long tag);

    private native void nativeSetLayerAlpha(long instance, long tag, float value);
    private native float nativeGetLayerAlpha(long instance, long tag);

    private native void nativeSetLayerAreaLimit(long instance, long tag, boolean value);
    private native boolean nativeGetLayerAreaLimit(long instance, long tag);

    private native void nativeTouchBegin(long instance, float x, float y, int pointer);
    private native void nativeTouchEnd(long instance, float x, float y, int pointer);
    private native void nativeTouchMove(long instance, float x, float y, int pointer);

    private native void nativeSortLayer(long instance);
    private native void nativeDispatch(long instance);

    private native void nativeSetSelectedLayer(long instance, long tag);
    private native long nativeGetSelectedLayer(long instance);

    private native void nativeSetEnableDeselect(long instance, boolean value);
    private native boolean nativeGetEnableDeselect(long instance);

    // The pickup type is declared long here while the public methods take int.
    private native void nativeSetEnablePickup(long instance, long type, boolean value);
    private native boolean nativeGetEnablePickup(long instance, long type);

    private native void nativeSetInteractionCallbackFunctionStruct(long instance, MTEEInteractionCallback callback);
    private native void nativeRegisterVertexEventMark(long instance, int[] vertexMarks);

    private native MTEELayerInteraction nativeFindLayer(long instance, long tag);
}
