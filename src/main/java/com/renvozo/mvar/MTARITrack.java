/*
 * Exposes a native AR effect track to Java. Each public instance method takes the handle that
 * MTITrack.getCPtr returns for this track and passes it, with the caller's arguments unchanged, to
 * a private native method of the same name that does the work. The class has no instance fields,
 * so every getter reports whatever the native side currently holds. The static initializer has to
 * load the native libraries before any native method runs. Material tracing data objects cross the
 * boundary as raw addresses: they are wrapped on the way out, unwrapped on the way in, and freed
 * through a static release hook.
 */
package com.renvozo.mvar;

import android.util.Log;

import androidx.annotation.Keep;

import com.renvozo.flymedia.glx.utils.GlxNativesLoader;
import com.renvozo.media.mtmvcore.MTIEffectTrack;
import com.renvozo.media.mtmvcore.MTITrack;

@Keep
public class MTARITrack extends MTIEffectTrack implements MTARProtocol {
    /**
     * Evaluates to "mtmv_MTARITrack". In the code shown it is used only by the load-failure log in
     * the static initializer.
     */
    private static String TAG = "mtmv_" + MTARITrack.class.getSimpleName();

    static {
        // Runs once, when the class is first initialized, and loads the libraries in the order
        // listed, starting with GlxNativesLoader. Any Throwable, including UnsatisfiedLinkError,
        // is caught and logged, so class initialization still succeeds. If a library fails to
        // load, the native methods that depend on it throw UnsatisfiedLinkError when they are
        // first called, not here.
        try {
            GlxNativesLoader.load();
            System.loadLibrary("ARKernelInterface");
            System.loadLibrary("mtrteffectcore");
            System.loadLibrary("mvarextension");
        } catch (Throwable e) {
            Log.e(TAG, "load libmvarextension.so failed");
            e.printStackTrace();
        }
    }

    /**
     * Track-type codes with the consecutive values 20001 through 20007. Nothing in this class
     * reads them.
     */
    public static int kARFilterTrack = 20001;
    public static int kARFrameTrack = 20002;
    public static int kARLabelTrack = 20003;
    public static int kARMixFilterTrack = 20004;
    public static int kARBeautyTrack = 20005;
    public static int kARMultiChannel = 20006;
    public static int kARBorderTrack = 20007;

    /**
     * Both constructors pass the native pointer up to MTIEffectTrack, and the two-argument form
     * also passes cMemoryOwn through. Because they are protected, instances can only be created by
     * subclasses or by code in this package.
     */
    protected MTARITrack(final long cPtr) {
        super(cPtr);
    }

    protected MTARITrack(final long cPtr, final boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Takes the same path and face id arguments as removeArFacePlist. The result is the native
     * boolean as returned, and neither argument is checked on the Java side.
     */
    public boolean addArFacePlist(String ti_plist_path, long face_id) {
        return addArFacePlist(MTITrack.getCPtr(this), ti_plist_path, face_id);
    }

    private native boolean addArFacePlist(long lpointer, String ti_plist_path, long face_id);

    public boolean clearArFacePlists() {
        return clearArFacePlists(MTITrack.getCPtr(this));
    }

    private native boolean clearArFacePlists(long lpointer);

    /**
     * Passes the handles of both tracks to native code, this track first and other second.
     */
    public boolean copyMaterialDetectData(MTARITrack other) {
        return copyMaterialDetectData(MTITrack.getCPtr(this), MTITrack.getCPtr(other));
    }

    private native boolean copyMaterialDetectData(long lpointer, long other_lpoiner);

    public String getARConfigDir() {
        return getARConfigDir(MTITrack.getCPtr(this));
    }

    private native String getARConfigDir(long lpointer);

    public float getARRenderFps() {
        return getARRenderFps(MTITrack.getCPtr(this));
    }

    private native float getARRenderFps(long lpointer);

    public boolean getApplyFaceTracing() {
        return getApplyFaceTracing(MTITrack.getCPtr(this));
    }

    private native boolean getApplyFaceTracing(long lpointer);

    public boolean getApplyFaceTrackingNeedHidden() {
        return getApplyFaceTrackingNeedHidden(MTITrack.getCPtr(this));
    }

    private native boolean getApplyFaceTrackingNeedHidden(long lpointer);

    public long getApplyMaterialDataClock() {
        return getApplyMaterialDataClock(MTITrack.getCPtr(this));
    }

    private native long getApplyMaterialDataClock(long this_lpointer);

    public boolean getApplyMaterialDetectData() {
        return getApplyMaterialDetectData(MTITrack.getCPtr(this));
    }

    private native boolean getApplyMaterialDetectData(long lpointer);

    public boolean getApplyMaterialTrackingNeedHidden() {
        return getApplyMaterialTrackingNeedHidden(MTITrack.getCPtr(this));
    }

    private native boolean getApplyMaterialTrackingNeedHidden(long lpointer);

    public float getCustomFloatParam(String key) {
        return getCustomFloatParam(MTITrack.getCPtr(this), key);
    }

    private native float getCustomFloatParam(long lpointer, String key);

    public int getCustomIntParam(String key) {
        return getCustomIntParam(MTITrack.getCPtr(this), key);
    }

    private native int getCustomIntParam(long lpointer, String key);

    public boolean getEnableFlip() {
        return getEnableFlip(MTITrack.getCPtr(this));
    }

    private native boolean getEnableFlip(long lpointer);

    public boolean getEnableMaterialDetect() {
        return getEnableMaterialDetect(MTITrack.getCPtr(this));
    }

    private native boolean getEnableMaterialDetect(long lpointer);

    public boolean getEnableRenderThumbnail() {
        return getEnableRenderThumbnail(MTITrack.getCPtr(this));
    }

    private native boolean getEnableRenderThumbnail(long lpointer);

    public float getFaceIdParmValue(long face_id, int type) {
        return getFaceIdParmValue(MTITrack.getCPtr(this), face_id, type);
    }

    private native float getFaceIdParmValue(long lpointer, long face_id, int type);

    public long getFaceTracingId() {
        return getFaceTracingId(MTITrack.getCPtr(this));
    }

    private native long getFaceTracingId(long lpointer);

    public MTARITrack.MTARSize getFinalSize() {
        return getFinalSize(MTITrack.getCPtr(this));
    }

    private native MTARITrack.MTARSize getFinalSize(long lpointer);

    public int getLocalLayerOutlineBorderMinValue() {
        return getLocalLayerOutlineBorderMinValue(MTITrack.getCPtr(this));
    }

    private native int getLocalLayerOutlineBorderMinValue(long lpointer);

    /**
     * Wraps the raw address returned by native code in a new MTMaterialTracingDataInterface on
     * every call. Two calls therefore give two distinct Java objects over the same address. A zero
     * address is wrapped as well, because nothing checks it.
     */
    public MTMaterialTracingDataInterface getMaterialTracingDataInterface() {
        long nativeAddr = getMaterialTracingDataInterface(MTITrack.getCPtr(this));
        return new MTMaterialTracingDataInterface(nativeAddr);
    }

    private native long getMaterialTracingDataInterface(long lpointer);

    public String getMaterialTracingDataJson() {
        return getMaterialTracingDataJson(MTITrack.getCPtr(this));
    }

    private native String getMaterialTracingDataJson(long lpointer);

    public void loadPublicParamConfiguration(String path) {
        loadPublicParamConfiguration(MTITrack.getCPtr(this), path);
    }

    private native void loadPublicParamConfiguration(long lpointer, String path);

    /**
     * The three touch handlers have the same shape. Coordinates and index are forwarded without
     * any range check, and calling them in the order begin, move, end is left to the caller.
     */
    public void onTouchBegin(float x, float y, int index) {
        onTouchBegin(MTITrack.getCPtr(this), x, y, index);
    }

    private native void onTouchBegin(long lpointer, float x, float y, int index);

    public void onTouchEnd(float x, float y, int index) {
        onTouchEnd(MTITrack.getCPtr(this), x, y, index);
    }

    private native void onTouchEnd(long lpointer, float x, float y, int index);

    public void onTouchMove(float x, float y, int index) {
        onTouchMove(MTITrack.getCPtr(this), x, y, index);
    }

    private native void onTouchMove(long lpointer, float x, float y, int index);

    public boolean removeArFacePlist(String ti_plist_path, long face_id) {
        return removeArFacePlist(MTITrack.getCPtr(this), ti_plist_path, face_id);
    }

    private native boolean removeArFacePlist(long this_, String ti_plist_path, long face_id);

    public void setApplyFaceTracing(boolean flag) {
        setApplyFaceTracing(MTITrack.getCPtr(this), flag);
    }

    private native void setApplyFaceTracing(long lpointer, boolean flag);

    public void setApplyFaceTrackingNeedHidden(boolean flag) {
        setApplyFaceTrackingNeedHidden(MTITrack.getCPtr(this), flag);
    }

    private native void setApplyFaceTrackingNeedHidden(long lpointer, boolean flag);

    public void setApplyMaterialDetectData(boolean flag) {
        setApplyMaterialDetectData(MTITrack.getCPtr(this), flag);
    }

    private native void setApplyMaterialDetectData(long lpointer, boolean flag);

    public void setApplyMaterialTrackingNeedHidden(boolean flag) {
        setApplyMaterialTrackingNeedHidden(MTITrack.getCPtr(this), flag);
    }

    private native void setApplyMaterialTrackingNeedHidden(long lpointer, boolean flag);

    /**
     * These overrides make integer-keyed parameters set through the base type or MTARProtocol
     * reach this class's own native entry points.
     */
    @Override
    public void setBoolParam(int key, boolean value) {
        setBoolParam(MTITrack.getCPtr(this), key, value);
    }

    private native void setBoolParam(long lpointer, int key, boolean value);

    /**
     * value is passed as a plain Object and its runtime type is not checked here, so the native
     * side decides how to interpret it.
     */
    public void setCustomParam(String key, Object value) {
        setCustomParam(MTITrack.getCPtr(this), key, value);
    }

    private native void setCustomParam(long lpointer, String key, Object value);

    public void setEnableFlip(boolean flag) {
        setEnableFlip(MTITrack.getCPtr(this), flag);
    }

    private native void setEnableFlip(long lpointer, boolean flag);

    public void setEnableMaterialDetect(boolean flag) {
        setEnableMaterialDetect(MTITrack.getCPtr(this), flag);
    }

    private native void setEnableMaterialDetect(long lpointer, boolean flag);

    public void setEnableRenderThumbnail(boolean flag) {
        setEnableRenderThumbnail(MTITrack.getCPtr(this), flag);
    }

    private native void setEnableRenderThumbnail(long lpointer, boolean flag);

    public void setFaceTracingId(long id) {
        setFaceTracingId(MTITrack.getCPtr(this), id);
    }

    private native void setFaceTracingId(long lpointer, long id);

    @Override
    public void setFloatParam(int key, float value) {
        setFloatParam(MTITrack.getCPtr(this), key, value);
    }

    private native void setFloatParam(long lpointer, int key, float value);

    /**
     * Works like setFloatParam, but takes a face id as the last argument.
     */
    @Override
    public void setFloatParamByFaceId(int key, float value, long face_id) {
        setFloatParamByFaceId(MTITrack.getCPtr(this), key, value, face_id);
    }

    private native void setFloatParamByFaceId(long lpointer, int key, float value, long face_id);

    public void setLocalLayerOutlineBorderMinValue(int minvalue) {
        setLocalLayerOutlineBorderMinValue(MTITrack.getCPtr(this), minvalue);
    }

    private native void setLocalLayerOutlineBorderMinValue(long lpointer, int minvalue);

    /**
     * Only the native address of di is passed to native code. A null di throws
     * NullPointerException before any native call is made.
     */
    public boolean setMTMaterialTracingDataInterface(MTMaterialTracingDataInterface di) {
        return setMTMaterialTracingDataInterface(MTITrack.getCPtr(this), di.getNativeContext());
    }

    private native boolean setMTMaterialTracingDataInterface(long lpointer, long native_addr);

    public void setMaterialInitRect(float left, float top, float right, float bottom) {
        setMaterialInitRect(MTITrack.getCPtr(this), left, top, right, bottom);
    }

    private native void setMaterialInitRect(long lpointer, float left, float top, float right, float bottom);

    public void setMaterialTracingDataJsonPath(String path) {
        setMaterialTracingDataJsonPath(MTITrack.getCPtr(this), path);
    }

    private native void setMaterialTracingDataJsonPath(long lpointer, String path);

    public void setOffsetPosition(long time) {
        setOffsetPosition(MTITrack.getCPtr(this), time);
    }

    private native void setOffsetPosition(long lpointer, long time);

    @Override
    public void setRGBAParam(int key, int color_rgba) {
        setRGBAParam(MTITrack.getCPtr(this), key, color_rgba);
    }

    private native void setRGBAParam(long lpointer, int key, int color_rgba);

    public void setScriptParam(String key, String script) {
        setScriptParam(MTITrack.getCPtr(this), key, script);
    }

    private native void setScriptParam(long lpointer, String key, String value);

    @Override
    public void setStringParam(int key, String value) {
        setStringParam(MTITrack.getCPtr(this), key, value);
    }

    private native void setStringParam(long lpointer, int key, String value);

    /**
     * A plain width and height pair. The fields are public and mutable, and nothing constrains
     * their values.
     */
    @Keep
    public static class MTARSize {
        public int mWidth;
        public int mHeight;

        MTARSize(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
        }
    }

    @Keep
    static void releaseMaterialTracingDataInterface(long nativeAddr) {
        releaseNativeMaterialTracingDataInterface(nativeAddr);
    }

    static private native void releaseNativeMaterialTracingDataInterface(long nativeAddr);

}
