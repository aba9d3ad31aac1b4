/*
 * Configures the engine's teeth module, id 26. It has two features, refine and classify, each
 * switched by its own key through setEngineConfig. Each feature has its own option bit, and both
 * share the 4 bit, which stays on while either feature is on. Face data comes in through
 * setClassifyFaceData, and syncRegisterToDetect copies the points list and the shared
 * MTTeethOption into mDetectOption. Enabling takes effect only after setModelFolderPath has found
 * both model files.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTTeethModule.MTTeethOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 牙齿AI检测器
 */
public class MBCAiDetectorTeeth extends MBCAiDetectorBase {

    public static final String MBCAI_TEETH_CLASSIFY_KEY = "teethClassifyEnable";
    public static final String MBCAI_TEETH_REFINE_KEY = "teethRefineEnable";

    private ArrayList<PointF[]> mFacePointsList = null;
    private MTAiEngineImage[] mMouthMasks = null;
    private ArrayList<float[]> mMaskMatrixs = null;
    /**
     * Starts with thresholds 0.1 and 0.5 and the mouth mask off. No option bits are set here, so
     * both features start in whatever state the option field starts in.
     */
    public MBCAiDetectorTeeth(MeituAiEngine mAiEngine, int layer, MTAiEngineEnableOption option) {
        super(mAiEngine,layer,option);
        mDetectorType = MBCAiDetectorType_Teeth;
        mRegisterOption = new MTTeethOption();
        ((MTTeethOption)mRegisterOption).fDownThreshold = 0.1f;
        ((MTTeethOption)mRegisterOption).fUpThreshold = 0.5f;
        ((MTTeethOption)mRegisterOption).bUseMouthMask = false;
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame image) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame image,MTAiEngineResult result) {

    }

    @Override
    protected void syncRegisterToDetect() {
        if(mRegisterOption instanceof MTTeethOption) {
            // mFacePointsList is read at sync time. Data passed to setClassifyFaceData after a
            // sync reaches mDetectOption only at the next sync.
            mDetectOption.teethOption = (MTTeethOption)mRegisterOption;
            mDetectOption.facePointsList = mFacePointsList;
        }
    }

    @Override
    public long getOption() {
        if(mRegisterOption instanceof MTTeethOption) {
            return ((MTTeethOption) mRegisterOption).option;
        }
        return -1L;
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorTeeth";
    }

    @Override
    public boolean registerModule() {
       // True only on an engine return of 0. The id must match unregisterModule.
       return 0 == mEngine.registerModule(26,mRegisterOption,MteApplication.getInstance().getContext().getAssets());
    }

    @Override
    public boolean unregisterModule() {
        return 0 == mEngine.unregisterModule(26);
    }

    @Override
    public void setEngineConfig(String key,Object value) {
        if(MBCAI_TEETH_REFINE_KEY.contentEquals(key) && value instanceof Boolean){
            boolean isEnable = ((Boolean) value).booleanValue();
            // A request made before both model paths are set acts as false.
            isEnable = isEnable && mHasSetModel;
            int enable = isEnable ? 1 : 0;
            // checks bit 2, sets bits 2 and 4 together, clears bit 4 only when bit 1 is off
            if(mRegisterOption instanceof MTTeethOption && enable != ((((MTTeethOption) mRegisterOption).option & 2L) != 0L ? 1 : 0)){
                ((MTTeethOption) mRegisterOption).option = enable > 0 ?
                        ((MTTeethOption) mRegisterOption).option | 6L :
                        ((MTTeethOption) mRegisterOption).option & ((((MTTeethOption) mRegisterOption).option & 1L) != 0L ? ~2L : ~6L);
                // Example, starting from 0: refine on gives 0 | 6 = 6. Classify on then sees 6 & 1
                // = 0 and gives 6 | 5 = 7. Refine off sees 7 & 1 set and gives 7 & ~2 = 5, keeping
                // the 4 bit. Classify off then sees 5 & 2 = 0 and gives 5 & ~5 = 0.
                mNeedRegister = true;
            }
        }

        // This is not an else branch, but the two keys differ, so at most one block acts on a
        // call.
        if(MBCAI_TEETH_CLASSIFY_KEY.contentEquals(key) && value instanceof Boolean){
            boolean isEnable = ((Boolean) value).booleanValue();
            isEnable = isEnable && mHasSetModel;
            int enable = isEnable ? 1 : 0;
            // checks bit 1, sets bits 1 and 4 together, clears bit 4 only when bit 2 is off
            if(mRegisterOption instanceof MTTeethOption && enable != ((((MTTeethOption) mRegisterOption).option & 1L) != 0L ? 1 : 0)){
                ((MTTeethOption) mRegisterOption).option = enable > 0 ?
                        ((MTTeethOption) mRegisterOption).option | 5L :
                        ((MTTeethOption) mRegisterOption).option & ((((MTTeethOption) mRegisterOption).option & 2L) != 0L ? ~1L : ~5L);
                mNeedRegister = true;
            }
        }
    }

    /**
     * Stores the references as given. pList reaches mDetectOption at the next
     * syncRegisterToDetect.
     */
    public void setClassifyFaceData(ArrayList<PointF[]> pList, MTAiEngineImage[] mouthMasks, ArrayList<float[]> matrixs) {
        mFacePointsList = pList;
        mMouthMasks = mouthMasks;
        mMaskMatrixs = matrixs;
    }

    @Override
    public void setModelFolderPath(String modelFolderPath) {
        String teethModelPath = modelFolderPath+ File.separatorChar +"n2n_teeth.manis";
        String teethClassifyModelPath = modelFolderPath+ File.separatorChar +"squeezenet_teeth_classify.manis";

        // Both files must exist. If either is missing, no path is set and mHasSetModel keeps its
        // value, so enable requests stay ignored. The error log shows only the refine path, even
        // when the classify file is the one missing.
        if ( MBCAiDetectorBase.isFileExist(teethModelPath) && MBCAiDetectorBase.isFileExist(teethClassifyModelPath)) {
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_TEETH_REFINE", teethModelPath);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_TEETH_CLASSIFY", teethClassifyModelPath);
            mHasSetModel = true;
        } else {
            Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = " + teethModelPath);
        }
    }

    /**
     * The array is stored by reference with no length check, and mNeedRegister is not raised.
     */
    public void setStrengths(int[] strengths) {
        if(mRegisterOption instanceof MTTeethOption){
            ((MTTeethOption) mRegisterOption).nStrengths = strengths;
        }
    }
}
