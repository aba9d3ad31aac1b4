/*
 * Drives the engine's wrinkle module, id 31. One key switches the general wrinkle bits together,
 * and a second key switches the neck bit 8 alone. Each switch is gated by its own model flag:
 * mHasSetModel from setModelFolderPath, and mHasSetNeckWrinkleModel from
 * setNeckWrinkleModelFolderPath. Face points and the skin mask stored by setWrinkleNeedData are
 * copied into mDetectOption, together with the shared MTWrinkleDetectionOption, when
 * syncRegisterToDetect runs. Any bit change raises mNeedRegister.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 皱纹AI检测器
 */
public class MBCAiDetectorWrinkle extends MBCAiDetectorBase {

    public static final String MBCAI_WRINKLE_ENABLE = "wrinkleEnable";

    public static final String MBCAI_WRINKLE_NECK_ENABLE = "wrinkleNeckEnable";

    /**
     * Set only by setNeckWrinkleModelFolderPath, and only when its file exists. It is never reset,
     * and it gates the neck key.
     */
    protected boolean mHasSetNeckWrinkleModel = false;
    /**
     * Holds the last neck request after gating. Turning the general switch off reads it to decide
     * whether bit 8 survives.
     */
    private boolean mNeckWrinkleEnable = false;
    private ArrayList<PointF[]> mFacePointsList = null;
    private MTAiEngineImage mSkinMask = null;

    /**
     * No option bits or dilations are set here. Dilations get their value of 4 only when the
     * general switch is turned on.
     */
    public MBCAiDetectorWrinkle(MeituAiEngine mAiEngine, int layer, MTAiEngineEnableOption option) {
        super(mAiEngine,layer,option);
        mDetectorType = MBCAiDetectorType_Wrinkle;
        mRegisterOption = new MTWrinkleDetectionOption();
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame image) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame image,MTAiEngineResult result) {

    }

    @Override
    protected void syncRegisterToDetect() {
        if(mRegisterOption instanceof MTWrinkleDetectionOption ) {
            // The three assignments share references. Data set by setWrinkleNeedData after this
            // call needs another sync to reach mDetectOption.
            mDetectOption.wrinkleDetectionOption = (MTWrinkleDetectionOption)mRegisterOption;
            mDetectOption.facePointsList = mFacePointsList;
            mDetectOption.skinMask = mSkinMask;
        }
    }

    @Override
    public long getOption() {
        if(mRegisterOption instanceof MTWrinkleDetectionOption){
            return ((MTWrinkleDetectionOption) mRegisterOption).option;
        }
        return -1L;
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorWrinkle";
    }

    @Override
    public boolean registerModule() {
        // True only when the engine returns 0. The id 31 must match the one in unregisterModule.
        return 0 == mEngine.registerModule(31,mRegisterOption,MteApplication.getInstance().getContext().getAssets());
    }

    @Override
    public boolean unregisterModule() {
        return 0 == mEngine.unregisterModule(31);
    }

    @Override
    public void setEngineConfig(String key,Object value) {
        if(MBCAI_WRINKLE_ENABLE.contentEquals(key) && value instanceof Boolean){
            boolean isEnable = ((Boolean) value).booleanValue();
            // Without the four models from setModelFolderPath, a true request acts as false.
            isEnable = isEnable && mHasSetModel;
            if(mRegisterOption instanceof MTWrinkleDetectionOption){
                // bit 0x10 tells the current state, bits 0x3f are switched together
                boolean wasEnable = (((MTWrinkleDetectionOption) mRegisterOption).option & 0x10L) != 0L;
                // Nothing changes when the request matches the current 0x10 state. Example: option
                // 0x3f with neck enabled and a false request gives 0x3f & ~0x37 = 0x08, so only
                // the neck bit remains. Without neck it gives 0.
                if(isEnable != wasEnable){
                    // 0x3f covers bits 0x01 to 0x20, including the neck bit 8. From 0, enabling
                    // gives 63. Enabling therefore also sets bit 8 even without the neck model,
                    // and disabling clears bit 8 unless neck detection was enabled on its own.
                    if(isEnable){
                        ((MTWrinkleDetectionOption) mRegisterOption).option =
                                ((MTWrinkleDetectionOption) mRegisterOption).option | 0x3fL;
                        ((MTWrinkleDetectionOption) mRegisterOption).dilationEyeLeft = 4;
                        ((MTWrinkleDetectionOption) mRegisterOption).dilationEyeRight = 4;
                    } else {
                        ((MTWrinkleDetectionOption) mRegisterOption).option =
                                ((MTWrinkleDetectionOption) mRegisterOption).option & (mNeckWrinkleEnable ? ~0x37L : ~0x3fL);
                    }

                    // Log.e is used for this state change, but only when mIsNeedPrintLog is on.
                    if(mIsNeedPrintLog) {
                        Log.e("MBCAiDetectorBase", "setEngineConfig: 皱纹开关变化："
                                + wasEnable
                                + " ----> "
                                + isEnable
                        );
                    }

                    mNeedRegister = true;
                }
            }
        }
        // This is a separate check from the general key, though only one key can match per call.
        if(MBCAI_WRINKLE_NECK_ENABLE.contentEquals(key) && value instanceof Boolean){
            boolean isEnable = ((Boolean) value).booleanValue();
            isEnable = isEnable && mHasSetNeckWrinkleModel;
            // Stored before the comparison, so it reflects the latest request even when bit 8
            // already matches it.
            mNeckWrinkleEnable = isEnable;
            if(mRegisterOption instanceof MTWrinkleDetectionOption){
                // The general switch ORs in 0x3f, so bit 8 may already be set. In that case a neck
                // enable request changes nothing here, including adapteImage2Viedo.
                boolean wasEnable = (((MTWrinkleDetectionOption) mRegisterOption).option & 8L) != 0L;
                if(isEnable != wasEnable){
                    // Enabling also sets adapteImage2Viedo. Disabling clears only bit 8 and leaves
                    // that flag true.
                    if(isEnable){
                        ((MTWrinkleDetectionOption) mRegisterOption).option =
                                ((MTWrinkleDetectionOption) mRegisterOption).option | 8L;
                        ((MTWrinkleDetectionOption) mRegisterOption).adapteImage2Viedo = true;
                    } else {
                        ((MTWrinkleDetectionOption) mRegisterOption).option =
                                ((MTWrinkleDetectionOption) mRegisterOption).option & (~8L);
                    }

                    if(mIsNeedPrintLog) {
                        Log.e("MBCAiDetectorBase", "setEngineConfig: 颈纹开关变化："
                                + wasEnable
                                + " ----> "
                                + isEnable
                        );
                    }

                    mNeedRegister = true;
                }
            }
        }
    }

    /**
     * Both references are kept as given and are read only when syncRegisterToDetect runs.
     */
    public void setWrinkleNeedData(ArrayList<PointF[]> pList, MTAiEngineImage skinMask) {
        mFacePointsList = pList;
        mSkinMask = skinMask;
    }

    @Override
    public void setModelFolderPath(String modelFolderPath) {
        String modelForeheadPath = modelFolderPath + File.separatorChar +"MTWrinkleDetection_forehead.manis";
        String modelEyePath = modelFolderPath + File.separatorChar +"MTWrinkleDetection_eye.manis";
        String modelNasoPath = modelFolderPath + File.separatorChar +"MTWrinkleDetection_naso.manis";
        String modelNeckPath = modelFolderPath + File.separatorChar +"MTWrinkleDetection_neck.manis";
        // All four files must exist before any path is set. If one is missing, mHasSetModel keeps
        // its value and the general switch stays gated off.
        if (MBCAiDetectorBase.isFileExist(modelForeheadPath) && MBCAiDetectorBase.isFileExist(modelEyePath) && MBCAiDetectorBase.isFileExist(modelNasoPath) && MBCAiDetectorBase.isFileExist(modelNeckPath)) {
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_WRINKLEDETECTION_FOREHEAD", modelForeheadPath);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_WRINKLEDETECTION_EYE", modelEyePath);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_WRINKLEDETECTION_NASO", modelNasoPath);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_WRINKLEDETECTION_NECK", modelNeckPath);
            mHasSetModel = true;
            if(mIsNeedPrintLog){
                Log.e("MBCAiDetectorBase","setModelFolderPath: 设置皱纹模型 成功！！");
            }
        } else {
            Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = ");
        }
    }

    /**
     * Loads a separate neck segmentation model, independent of the neck file required by
     * setModelFolderPath. A missing file leaves mHasSetNeckWrinkleModel unchanged, so neck
     * requests keep acting as false.
     */
    public void setNeckWrinkleModelFolderPath(String modelFolderPath){
        String modelNeckPath = modelFolderPath + File.separatorChar + "neck_wrinkle_seg_medium_256_192.manis";
        if (MBCAiDetectorBase.isFileExist(modelNeckPath)){
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_NECKWRINKLESEG_NECK",modelNeckPath);
            mHasSetNeckWrinkleModel = true;
            if (mIsNeedPrintLog){
                Log.e("MBCAiDetectorBase", "setModelFolderPath: 设置皱纹模型 成功！！");
            }
        } else {
            Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = ");
        }
    }
}
