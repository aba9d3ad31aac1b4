/*
 * Wraps a native AI engine together with a set of lazily created detectors, all of which share one
 * detection option object. The constructor builds the engine in a given mode and creates the
 * detector for one detector type. Further detectors appear when their getters or
 * setModelFolderPath are called, and each getter adds its detector to mDetectors once. Each
 * detection registers any detector that needs it, calls beforeDetect on every detector, runs the
 * engine with the shared option, then calls afterDetect on every detector. Registration and
 * release can run on a single background executor, so per-detector loading and release flags
 * handle a release that arrives while a load is still in progress.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.util.Log;

import app.core.loader.NativeLibraryLoader;

import com.renvozo.core.MteApplication;
import com.renvozo.core.mbccorelite.util.MbccThreadUtil;
import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AI 检测时使用
 */

public class MBCAIEngine {
    public static final String TAG = "MBCAIEngine";
    static {
        // A failure to load the native library is logged and swallowed, so class initialisation
        // still completes and construction is not blocked here.
        try {
            NativeLibraryLoader.loadLibrary("MTAiInterface");
        } catch (Throwable e) {
            Log.e(TAG, "Load libMTAiInterface.so error : " + e);
        }
    }

    /**
     * The single native engine; every detector is built with this same instance and mode.
     */
    private MeituAiEngine mAiEngine;
    /**
     * The mode passed to the engine constructor, kept so that later-created detectors and the face
     * option defaults use the same value.
     */
    private int mCurrentMode;
    /**
     * One option object shared by reference with every detector; detectors and getFaceDetector
     * write into it, and run() reads it for every frame.
     */
    private MTAiEngineEnableOption mDetectOption = new MTAiEngineEnableOption();

    private MBCAiDetectorFace mFaceDetector = null;
    private MBCAiDetectorHandGesture mHandGestureDetector = null;
    private MBCAiDetectorHandPose mHandPoseDetector = null;
    private MBCAiDetectorLine mLineDetector = null;
    private MBCAiDetectorTeeth mTeethDetector = null;
    private MBCAiDetectorAnimal mAnimalDetector = null;
    private MBCAiDetectorDL3D mDL3DDetector = null;
    private MBCAiDetectorWrinkle mWrinkleDetector = null;
    private MBCAiDetectorSegment mSegmentDetector = null;
    private MBCAiDetectorCgStyle mCgStyleDetector = null;
    private MBCAiDetectorInstanceSegment mInstanceSegDetector = null;
    private MBCAiDetectorBodyContour mBodyContourDetector = null;
    private MBCAiDetectorPhotoSegment mPhotoSegDetector = null;
    private MBCAiDetectorNail mNailDetector = null;
    private MBCAiDetectorBodyInOne mBodyInOneDetector = null;
    private MBCAiDetectorImageRecognition mImageRecognitionDetector = null;
    private MBCAiDetectorDenseHair mDenseHairDetector = null;
    private MBCAiDetectorSkin mSkinDetector = null;
    /**
     * A copy-on-write list, so loops here and on the executor thread iterate a snapshot while
     * getters append new detectors; a detector is never added twice because each getter checks its
     * field under the engine's monitor.
     */
    private CopyOnWriteArrayList<MBCAiDetectorBase> mDetectors = new CopyOnWriteArrayList<>();

    private boolean mIsNeedPrintLog = false;
    private boolean mCanUseGPUSegment = false;

    private long mTotalTime = 0;
    private long mFrameCount = 0;

    private boolean mHasRegisterGpuEnvironment = false;

    public static boolean isSupportGPU() {
        return MeituAiEngine.isSupport();
    }

    public MBCAIEngine(int type, @MBCAiDetectorBase.MBCAiDetectorType int detectType) {
        boolean isUseAppContext = false;
        // The native logging switch is an int, 1 or 0, derived from the global print-log flag.
        int nativeLogOpen = NativeJNIUtil.sPrintLog ? 1 : 0;
        mAiEngine = new MeituAiEngine(MteApplication.getInstance().getContext(), type, isUseAppContext, nativeLogOpen);
        mAiEngine.setModelDirectory("MTAiModel");
        mCurrentMode = type;
        // Only one detector is created up front; the others are created on demand by their
        // getters.
        initDetectorType(detectType);
    }

    private void initDetectorType(@MBCAiDetectorBase.MBCAiDetectorType int detectType) {
        // Several types share a detector, such as Face, Necklace and Emotion, which all map to the
        // face detector, and the five photo segmentation types, which map to one photo segment
        // detector.
        switch (detectType) {
            case MBCAiDetectorBase.MBCAiDetectorType_Face:
            case MBCAiDetectorBase.MBCAiDetectorType_Necklace:
            case MBCAiDetectorBase.MBCAiDetectorType_Emotion:
                getFaceDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_HandGesture:
                getHandGestureDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_HandPose:
                getHandPosDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_Animal:
                getAnimalDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_BodyPose:
            case MBCAiDetectorBase.MBCAiDetectorType_BodyContour:
                getBodyContourDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_Line:
                getLineDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_Teeth:
                getTeethDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_DL3D:
                getDL3DDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_Wrinkle:
                getWrinkleDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_CgStyle:
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_InstanceSeg:
                getInstanceSegDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_PhotoBodySeg:
            case MBCAiDetectorBase.MBCAiDetectorType_PhotoHairSeg:
            case MBCAiDetectorBase.MBCAiDetectorType_PhotoSkinSeg:
            case MBCAiDetectorBase.MBCAiDetectorType_PhotoFaceContourSeg:
            case MBCAiDetectorBase.MBCAiDetectorType_PhotoClothSeg:
                getPhotoSegDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_Nail:
                getNailDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_BodyInOne:
                getBodyInOneDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_ImageRecognition:
                getImageRecognitionDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_DenseHair:
                getDenseHairDetector();
                break;
            case MBCAiDetectorBase.MBCAiDetectorType_Skin:
                getSkinDetector();
                break;
            // An unknown type throws only while global logging is on; otherwise the engine is left
            // with no detector for it.
            default:
                if (NativeJNIUtil.sPrintLog) {
                    throw new RuntimeException("MBCAIEngine initDetectorType =" + detectType
                            + " error!!!!");
                }
        }
    }

    /**
     * Releases every detector without waiting on a load. A detector still loading is only flagged,
     * and the registration task unregisters it once loading ends. Any other detector is
     * unregistered at once, and on success mNeedRegister is set so that the next detection
     * registers it again.
     */
    private void releaseDetector() {
        for (MBCAiDetectorBase detector : mDetectors) {
            if (detector == null) {
                continue;
            }
            if (detector.isInLoadingModule()) {
                detector.updateReleaseModule(true);
            } else if (unRegisterModule(detector)) {
                detector.mNeedRegister = true;
            }
        }
    }

    /**
     * With isSync true the release is queued on the same single executor that runs queued
     * registrations, so it runs after any registration queued before it. With false it runs on the
     * caller's thread.
     */
    public void releaseDetector(boolean isSync) {
        if (isSync) {
            MbccThreadUtil.getSingleExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    releaseDetector();
                }
            });
        } else {
            releaseDetector();
        }
    }

    /**
     * Returns true only when the detector has an engine, was registered successfully, and its own
     * unregisterModule reports success; in every other case it returns false without touching
     * native state.
     */
    public boolean unRegisterModule(final MBCAiDetectorBase detector) {
        if (detector == null) {
            return false;
        }
        if (detector.mEngine == null) {
            return false;
        }
        if (detector.mIsRegisterSuccess) {
            long unRegsiterTime = System.currentTimeMillis();
            boolean isUnRegisterSuccess = detector.unregisterModule();
            if (mIsNeedPrintLog) {
                Log.e(TAG, "unregisterModule: " + detector.getDetectorName()
                        + " Option = " + detector.getOption()
                        + " isUnRegisterSuccess = " + isUnRegisterSuccess
                        + " unRegsiterTime = " + (System.currentTimeMillis() - unRegsiterTime));
            }
            return isUnRegisterSuccess;
        }
        return false;
    }

    // 该方法主要检测相机一帧数据
    public MTAiEngineResult detectMTAiEngineFrame(MTAiEngineFrame frame,
                                                  MTAiEngineResult result, boolean isLoadModelSync) {
        // With a null frame or engine, the caller's result object comes back unchanged.
        if (frame != null && mAiEngine != null) {
            // Registration comes before beforeDetect and run. When isLoadModelSync is true,
            // registration is only queued, so run may process this frame before the models are
            // registered.
            registerModule(isLoadModelSync);

            for (MBCAiDetectorBase detector : mDetectors) {
                detector.beforeDetect(frame);
            }

            // The engine returns a new result that replaces the one passed in, and afterDetect
            // then sees this new result.
            result = mAiEngine.run(frame, mDetectOption);

            for (MBCAiDetectorBase detector : mDetectors) {
                detector.afterDetect(frame, result);
            }

        }
        return result;
    }

    /**
     * Converts the bitmap into an engine frame, detects with registration on the calling thread,
     * then frees the frame's color image and clears the frame; the frame is created and owned
     * here, so it is not valid after return.
     */
    public MTAiEngineResult detectNativeBitmap(Bitmap nativeBitmap, MTAiEngineResult result) {
        MTAiEngineFrame frame =
                MBCFaceDetectHelper.convertBitmapToMTAiEngineFrame(nativeBitmap);
        // A failed conversion returns the caller's result unchanged and skips detection.
        if (frame == null) {
            return result;
        }
        MTAiEngineResult retResult = detectMTAiEngineFrame(frame, result, false);

        if (frame.colorImage != null) {
            frame.colorImage.release();
        }

        frame.clearFrame();
        return retResult;
    }

    /**
     * The NativeBitmap overload follows the same steps as the Bitmap one: convert, detect with
     * registration on the caller's thread, then free the color image and clear the frame.
     */
    public MTAiEngineResult detectNativeBitmap(NativeBitmap nativeBitmap, MTAiEngineResult result) {
        MTAiEngineFrame frame = MBCFaceDetectHelper.convertNativeBitmapToMTAiEngineFrame(nativeBitmap);
        if (frame == null) {
            return result;
        }
        MTAiEngineResult retResult = detectMTAiEngineFrame(frame, result, false);

        if (frame.colorImage != null) {
            frame.colorImage.release();
        }

        frame.clearFrame();
        return retResult;
    }

    /**
     * Only detectors with mNeedRegister set are handled. With isSync true each registration runs
     * as a task on the single executor; with false it runs inline, and mNeedRegister is cleared
     * whether or not registration succeeded.
     */
    public void registerModule(boolean isSync) {
        for (final MBCAiDetectorBase detector : mDetectors) {
            if (detector == null || !detector.mNeedRegister) {
                continue;
            }
            if (isSync) {
                // If this detector is already loading, the whole method returns, so detectors
                // later in the list are not queued on this call; they are tried again on the next
                // detection.
                if (detector.isInLoadingModule()) {
                    return;
                }
                detector.updateLoadingModule(true);
                // The option is captured before loading, so the task can tell whether it changed
                // while the module was loading.
                final long option = detector.getOption();
                MbccThreadUtil.getSingleExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (detector == null) {
                            if (mIsNeedPrintLog) {
                                Log.w(TAG, "AIEngine runDetector is null!!! ");
                            }
                            return;
                        }
                        long registerTime = System.currentTimeMillis();
                        detector.mIsRegisterSuccess = detector.registerModule();
                        if (detector.mIsRegisterSuccess) {
                            detector.syncRegisterToDetect();
                        }
                        if (mIsNeedPrintLog) {
                            Log.w(TAG, "AIEngine Async registerModule module=" + detector.getDetectorName()
                                    + " option = " + option
                                    + " isResiterSucess = " + detector.mIsRegisterSuccess
                                    + " registerTime = " + (System.currentTimeMillis() - registerTime));
                        }
                        final long newOption = detector.getOption();
                        if (mIsNeedPrintLog) {
                            Log.w(TAG, "AIEngine registerModule option = " + option + " newOption = " + newOption);
                        }
                        // If the option changed during loading, mNeedRegister stays true and the
                        // next detection registers again with the new option. For example, a
                        // detector queued with option 4 that reads 6 when its load finishes is
                        // registered once more.
                        if (option == newOption) {
                            detector.mNeedRegister = false;
                        } else {
                            detector.mNeedRegister = true;
                        }
                        // The loading flag is cleared before the release check, so a release
                        // requested during the load is carried out here rather than being flagged
                        // again.
                        detector.updateLoadingModule(false);
                        if (detector.isInReleaseModule()) {
                            if (mIsNeedPrintLog) {
                                Log.w(TAG, "AIEngine loadModule and afterRelease");
                            }
                            // A release requested while the load ran is applied now; a successful
                            // unregister marks the detector for registration again, and the
                            // release flag is then reset.
                            if (unRegisterModule(detector)) {
                                detector.mNeedRegister = true;
                            }
                            detector.updateReleaseModule(false);
                        }
                    }
                });

            } else {
                long registerTime = System.currentTimeMillis();
                detector.mIsRegisterSuccess = detector.registerModule();
                if (detector.mIsRegisterSuccess) {
                    detector.syncRegisterToDetect();
                }
                detector.mNeedRegister = false;
                if (mIsNeedPrintLog) {
                    Log.w(TAG, "AIEngine sync registerModule module=" + detector.getDetectorName()
                            + " option = " + detector.getOption()
                            + " isResiterSucess = " + detector.mIsRegisterSuccess
                            + " registerTime = " + (System.currentTimeMillis() - registerTime));
                }
            }
        }
    }

    /**
     * Applies to detectors already created; the getters copy mIsNeedPrintLog into detectors made
     * afterwards.
     */
    public void setNeedPrintLog(boolean needPrintLog) {
        mIsNeedPrintLog = needPrintLog;
        for (MBCAiDetectorBase detector : mDetectors) {
            detector.mIsNeedPrintLog = needPrintLog;
        }
    }

    public MTAiEngineEnableOption getDetectOption() {
        return mDetectOption;
    }

    /**
     * This value is copied only into segment and CgStyle detectors at the moment they are created,
     * so it must be set before their getters are first called.
     */
    public void setCanUseGPUSegment(boolean canUseGPUSegment) {
        mCanUseGPUSegment = canUseGPUSegment;
    }

    public boolean getCanUseGPUSegment() {
        return mCanUseGPUSegment;
    }


    /**
     * A plain flag for callers to track GPU environment state; registerGpuEnvironment and
     * unregisterGpuEnvironment do not update it.
     */
    public void setHasRegisterGpuEnvironment(boolean hasRegisterGpuEnvironment) {
        mHasRegisterGpuEnvironment = hasRegisterGpuEnvironment;
    }

    public boolean getHasRegisterGpuEnvironment() {
        return mHasRegisterGpuEnvironment;
    }

    public void registerGpuEnvironment() {
        mAiEngine.registerGpuEnvironment();
    }

    public void unregisterGpuEnvironment() {
        mAiEngine.unregisterGpuEnvironment();
    }


    /**
     * Lazily creates the face detector and fills the shared face option with defaults. Both modes
     * use at most 5 faces with face detection every 15 frames. Mode 0 sets minimalFace 0.05, while
     * any other mode sets minimalFace 0.084 plus fast values of 0.125 and an interval of 5.
     */
    public synchronized MBCAiDetectorFace getFaceDetector() {
        if (mFaceDetector == null) {
            mFaceDetector = new MBCAiDetectorFace(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mFaceDetector);
            MTFaceOption faceOption = mDetectOption.faceOption;
            faceOption.maxFaceNum = 5;
            faceOption.fdIntervalFrame = 15;
            if (mCurrentMode == 0) {
                faceOption.minimalFace = 0.05f;
            } else {
                faceOption.fastMinimalFace = 0.125f;
                faceOption.fastFdInterval = 5;
                faceOption.minimalFace = 0.084f;
            }
            mFaceDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }

        return mFaceDetector;
    }

    public synchronized MBCAiDetectorHandGesture getHandGestureDetector() {
        if (mHandGestureDetector == null) {
            mHandGestureDetector = new MBCAiDetectorHandGesture(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mHandGestureDetector);
            mHandGestureDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mHandGestureDetector;
    }


    public synchronized MBCAiDetectorHandPose getHandPosDetector() {
        if (mHandPoseDetector == null) {
            mHandPoseDetector = new MBCAiDetectorHandPose(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mHandPoseDetector);
            mHandPoseDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }

        return mHandPoseDetector;
    }

    public synchronized MBCAiDetectorAnimal getAnimalDetector() {
        if (mAnimalDetector == null) {
            mAnimalDetector = new MBCAiDetectorAnimal(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mAnimalDetector);
            mAnimalDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }

        return mAnimalDetector;
    }


    public synchronized MBCAiDetectorBodyContour getBodyContourDetector() {
        if (mBodyContourDetector == null) {
            mBodyContourDetector = new MBCAiDetectorBodyContour(mAiEngine, mCurrentMode, mDetectOption);
            mBodyContourDetector.mIsNeedPrintLog = mIsNeedPrintLog;
            mDetectors.add(mBodyContourDetector);
        }
        return mBodyContourDetector;
    }

    public synchronized MBCAiDetectorBodyInOne getBodyInOneDetector() {
        if (mBodyInOneDetector == null) {
            mBodyInOneDetector = new MBCAiDetectorBodyInOne(mAiEngine, mCurrentMode, mDetectOption);
            mBodyInOneDetector.mIsNeedPrintLog = mIsNeedPrintLog;
            mDetectors.add(mBodyInOneDetector);
        }
        return mBodyInOneDetector;
    }

    public synchronized MBCAiDetectorImageRecognition getImageRecognitionDetector() {
        if (mImageRecognitionDetector == null) {
            mImageRecognitionDetector = new MBCAiDetectorImageRecognition(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mImageRecognitionDetector);
            mImageRecognitionDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mImageRecognitionDetector;
    }

    /**
     * The segment detector is never created by initDetectorType; it appears only through this
     * getter or through setModelFolderPath with codes 6 to 8.
     */
    public synchronized MBCAiDetectorSegment getSegmentDetector() {
        if (mSegmentDetector == null) {
            mSegmentDetector = new MBCAiDetectorSegment(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mSegmentDetector);
            mSegmentDetector.mIsNeedPrintLog = mIsNeedPrintLog;
            mSegmentDetector.setCanUseGPUSegment(mCanUseGPUSegment);
        }

        return mSegmentDetector;
    }

    public synchronized MBCAiDetectorLine getLineDetector() {
        if (mLineDetector == null) {
            mLineDetector = new MBCAiDetectorLine(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mLineDetector);
            mLineDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mLineDetector;
    }


    public synchronized MBCAiDetectorTeeth getTeethDetector() {
        if (mTeethDetector == null) {
            mTeethDetector = new MBCAiDetectorTeeth(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mTeethDetector);
            mTeethDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mTeethDetector;
    }

    public synchronized MBCAiDetectorWrinkle getWrinkleDetector() {
        if (mWrinkleDetector == null) {
            mWrinkleDetector = new MBCAiDetectorWrinkle(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mWrinkleDetector);
            mWrinkleDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mWrinkleDetector;
    }

    public synchronized MBCAiDetectorDL3D getDL3DDetector() {
        if (mDL3DDetector == null) {
            mDL3DDetector = new MBCAiDetectorDL3D(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mDL3DDetector);
            mDL3DDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mDL3DDetector;
    }

    public synchronized MBCAiDetectorCgStyle getCgStyleDetector() {
        if (mCgStyleDetector == null) {
            mCgStyleDetector = new MBCAiDetectorCgStyle(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mCgStyleDetector);
            mCgStyleDetector.mIsNeedPrintLog = mIsNeedPrintLog;
            mCgStyleDetector.setCanUseGPUSegment(mCanUseGPUSegment);
        }

        return mCgStyleDetector;
    }
    //抠图

    public synchronized MBCAiDetectorInstanceSegment getInstanceSegDetector() {
        if (mInstanceSegDetector == null) {
            mInstanceSegDetector = new MBCAiDetectorInstanceSegment(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mInstanceSegDetector);
        }
        return mInstanceSegDetector;
    }

    public synchronized MBCAiDetectorPhotoSegment getPhotoSegDetector() {
        if (mPhotoSegDetector == null) {
            mPhotoSegDetector = new MBCAiDetectorPhotoSegment(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mPhotoSegDetector);
        }
        return mPhotoSegDetector;
    }

    public synchronized MBCAiDetectorNail getNailDetector() {
        if (mNailDetector == null) {
            mNailDetector = new MBCAiDetectorNail(mAiEngine, mCurrentMode, mDetectOption);
            mDetectors.add(mNailDetector);
            mNailDetector.mIsNeedPrintLog = mIsNeedPrintLog;
        }
        return mNailDetector;
    }

    public synchronized MBCAiDetectorDenseHair getDenseHairDetector() {
        if (mDenseHairDetector == null) {
            mDenseHairDetector = new MBCAiDetectorDenseHair(mAiEngine, mCurrentMode, mDetectOption);
            mDenseHairDetector.mIsNeedPrintLog = mIsNeedPrintLog;
            mDetectors.add(mDenseHairDetector);
        }
        return mDenseHairDetector;
    }

    public synchronized MBCAiDetectorSkin getSkinDetector() {
        if (mSkinDetector == null) {
            mSkinDetector = new MBCAiDetectorSkin(mAiEngine, mCurrentMode, mDetectOption);
            mSkinDetector.mIsNeedPrintLog = mIsNeedPrintLog;
            mDetectors.add(mSkinDetector);
        }
        return mSkinDetector;
    }

    /**
     * Maps a numeric detector type to the detector that receives the model path. Calling a getter
     * creates that detector if it is missing, so setting a path can add a detector the constructor
     * did not create. Codes 10 and 16 set the neck and emotion paths on the face detector. Grouped
     * codes pass type through so the detector can choose the model. Unknown codes are ignored.
     */
    public void setModelFolderPath(String path, @MBCAiDetectorBase.MBCAiDetectorType int type) {
        switch (type) {
            case 0:
                MBCAiDetectorFace mFaceDetector = getFaceDetector();
                mFaceDetector.setModelFolderPath(path);
                break;
            case 1:
                getHandGestureDetector().setModelFolderPath(path);
                break;
            case 2:
                MBCAiDetectorHandPose mHandPoseDetector = getHandPosDetector();
                mHandPoseDetector.setModelFolderPath(path);
                break;
            case 3:
                getAnimalDetector().setModelFolderPath(path);
                break;
            case 10:
                MBCAiDetectorFace mNeckDetector = getFaceDetector();
                mNeckDetector.setNeckModelPath(path);
                break;
            case 16:
                MBCAiDetectorFace mEmotionDetector = getFaceDetector();
                mEmotionDetector.setEmotionModelPath(path);
                break;
            case 4:
            case 5:
                getBodyContourDetector().setModelFolderPath(path, type);
                break;
            case 6:
            case 7:
            case 8:
                getSegmentDetector().setModelFolderPath(path, type);
                break;
            case 9:
                MBCAiDetectorLine mLineDetector = getLineDetector();
                mLineDetector.setModelFolderPath(path);
                break;
            case 11:
                getTeethDetector().setModelFolderPath(path);
                break;
            case 13:
                getWrinkleDetector().setModelFolderPath(path);
                break;
            case 12:
                MBCAiDetectorDL3D mDL3DDetector = getDL3DDetector();
                mDL3DDetector.setModelFolderPath(path);
                break;
            case 15:
                getCgStyleDetector().setModelFolderPath(path);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 27:
                getPhotoSegDetector().setModelFolderPath(path, type);
                break;
            case 26:
                getDenseHairDetector().setModelFolderPath(path);
                break;
            case 17:
                getInstanceSegDetector().setModelFolderPath(path);
                break;
            case 22:
                getNailDetector().setModelFolderPath(path);
                break;
            case 23:
                getBodyInOneDetector().setModelFolderPath(path);
                break;
            case 24:
                getImageRecognitionDetector().setModelFolderPath(path);
                break;
            case 28:
                getSkinDetector().setModelFolderPath(path);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the key and value to every detector created so far; detectors created later do not
     * receive it.
     */
    public void setEngineConfig(String key, Object value) {
        for (MBCAiDetectorBase mBaseDetector : mDetectors) {
            mBaseDetector.setEngineConfig(key, value);
        }
    }
}
