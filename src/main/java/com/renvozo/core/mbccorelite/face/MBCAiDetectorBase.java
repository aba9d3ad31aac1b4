/*
 * Holds the state and contract shared by the detector wrappers around one AI engine instance. Each
 * subclass reports a name and option bits, registers and unregisters its module, and sets model
 * paths and config keys. Each also copies its registration option into the detection option handed
 * in by the caller. The base keeps the engine, mode, model and registration flags, and guards the
 * loading and release flags with their own locks so they can be read and set from different
 * threads.
 */
package com.renvozo.core.mbccorelite.face;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.io.File;

public abstract class MBCAiDetectorBase {

    /**
     * Detector type ids; the processor classes pass them as the type argument to MBCAIEngine and
     * its setModelFolderPath.
     */
    public static final int MBCAiDetectorType_DL3D = 12;
    public static final int MBCAiDetectorType_CgStyle = 15;
    public static final int MBCAiDetectorType_Segment = 14;
    public static final int MBCAiDetectorType_Wrinkle = 13;
    public static final int MBCAiDetectorType_InstanceSeg = 17;
    public static final int MBCAiDetectorType_Nail = 22;
    public static final int MBCAiDetectorType_Teeth = 11;
    public static final int MBCAiDetectorType_Line = 9;
    public static final int MBCAiDetectorType_Necklace = 10;
    public static final int MBCAiDetectorType_Animal = 3;
    public static final int MBCAiDetectorType_BodyInOne = 23;
    public static final int MBCAiDetectorType_PhotoBodySeg = 18;
    public static final int MBCAiDetectorType_PhotoHairSeg = 19;
    public static final int MBCAiDetectorType_PhotoSkinSeg = 20;
    public static final int MBCAiDetectorType_PhotoClothSeg = 27;
    public static final int MBCAiDetectorType_PhotoFaceContourSeg = 21;
    public static final int MBCAiDetectorType_HandGesture = 1;
    public static final int MBCAiDetectorType_Emotion = 16;
    public static final int MBCAiDetectorType_HairSegment = 7;
    public static final int MBCAiDetectorType_BodySegment = 6;
    public static final int MBCAiDetectorType_ImageRecognition = 24;
    public static final int MBCAiDetectorType_SkinSegment = 25;
    public static final int MBCAiDetectorType_Skin = 28;
    public static final int MBCAiDetectorType_Face = 0;
    public static final int MBCAiDetectorType_HandPose = 2;
    public static final int MBCAiDetectorType_BodyPose = 4;
    public static final int MBCAiDetectorType_BodyContour = 5;
    public static final int MBCAiDetectorType_SkySegment = 8;
    public static final int MBCAiDetectorType_DenseHair = 26;

    /**
     * Marks int values meant to hold one of these type ids, as on mDetectorType; it declares no
     * members.
     */
    public @interface MBCAiDetectorType {
    }

    protected int mMode;

    protected MeituAiEngine mEngine;
    protected @MBCAiDetectorType int mDetectorType;

    /**
     * The animal detector sets mHasSetModel once its model files are accepted, and sets
     * mNeedRegister when its registration option changes.
     */
    protected boolean mHasSetModel = false;
    protected boolean mNeedRegister = false;
    protected boolean mIsRegisterSuccess = false;
    // 模块加载/释放状态
    protected boolean mIsInLoadingModule = false;
    protected boolean mIsInReleaseModule = false;
    protected boolean mNeedGPU = false;
    protected boolean mCanUseGPUSegment = false;

    public static final String TAG = "MBCAiDetectorBase";
    // 打印日志总开关
    public boolean mIsNeedPrintLog = false;

    protected MTAiEngineOption mRegisterOption;
    /**
     * The detection option comes from the caller and is held by reference, so changes made by
     * syncRegisterToDetect are seen by whoever passed it in.
     */
    protected MTAiEngineEnableOption mDetectOption;

    // 加载/释放状态锁
    private Object mLoadingLock = new Object();
    private Object mReleaseLock = new Object();

    public MBCAiDetectorBase(MeituAiEngine aiEngine, int mode, MTAiEngineEnableOption detectOption){
        mEngine = aiEngine;
        mMode = mode;
        mDetectOption = detectOption;
    }

    public abstract String getDetectorName();
    public abstract long getOption();

    public abstract boolean registerModule();
    public abstract boolean unregisterModule();

    protected abstract void beforeDetect(MTAiEngineFrame frame);
    protected abstract void afterDetect(MTAiEngineFrame frame, MTAiEngineResult result);

    public abstract void setModelFolderPath(String modelFolderPath);
    public abstract void setEngineConfig(String key, Object object);

    /**
     * 向对应的检测选项中同步注册选项信息
     */
    protected abstract void syncRegisterToDetect();

    /**
     * A null or empty path returns false without touching the file system.
     */
    protected static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Returns false for a path on external storage unless it is mounted, even mounted
        // read-only.
        String sdState = Environment.getExternalStorageState();
        // Example: with storage reported as removed, a path under the external storage directory
        // returns false at once, while a path elsewhere still goes to File.exists.
        if (path.startsWith(Environment.getExternalStorageDirectory().getPath())
                && !sdState.equals(Environment.MEDIA_MOUNTED) && !sdState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return false;
        }
        return new File(path).exists();
    }

    public void updateLoadingModule(boolean isLoading) {
        synchronized (mLoadingLock) {
            mIsInLoadingModule = isLoading;
        }
    }

    public boolean isInLoadingModule() {
        synchronized (mLoadingLock) {
            return mIsInLoadingModule;
        }
    }

    public void updateReleaseModule(boolean isRelease) {
        synchronized (mReleaseLock) {
            mIsInReleaseModule = isRelease;
        }
    }

    public boolean isInReleaseModule() {
        synchronized (mReleaseLock) {
            return mIsInReleaseModule;
        }
    }

    /**
     * 设置SDK是否可开启GPU分割能力
     * @param enable true：允许开启; false：禁止开启
     */
    public void setCanUseGPUSegment(boolean enable) {
        mCanUseGPUSegment = enable;
    }
}
