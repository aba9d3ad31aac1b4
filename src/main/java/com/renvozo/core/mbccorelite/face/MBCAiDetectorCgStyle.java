/*
 * Drives the CG style module, registered under id 33, whose one switch sets the contour and
 * blend-segment bits together and may request GPU use. Face points come in through updateFaceData
 * and are copied into the detect options in beforeDetect. The big-model choice is kept in a field
 * and written into the option both when it is set and when the option is synced to the detect
 * options. The device type maps a cloud flag to 1 or 0.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.io.File;
import java.util.ArrayList;

public class MBCAiDetectorCgStyle extends MBCAiDetectorBase {
    public static final String MBCAI_CGSTYLE_KEY = "cgstyleEnable";
    public ArrayList<PointF[]> mFacePointsList = null;
    /**
     * Mirrors the option's useBigModel; syncRegisterToDetect reapplies it so the detect option
     * keeps this value.
     */
    public boolean bUseBigModel = false;

    public MBCAiDetectorCgStyle(MeituAiEngine engine, int detectorGroup, MTAiEngineEnableOption detectOption) {
        super(engine, detectorGroup, detectOption);
        mDetectorType = MBCAiDetectorType_CgStyle;
        mRegisterOption = new MTCgStyleOption();
    }

    @Override
    public boolean registerModule() {
        int nRet = mEngine.registerModule(33, mRegisterOption, MteApplication.getInstance().getContext().getAssets());
        return nRet == 0;
    }

    @Override
    public boolean unregisterModule() {
        int nRet = mEngine.unregisterModule(33);
        return nRet == 0;
    }

    @Override
    public long getOption() {
        if (mRegisterOption instanceof MTCgStyleOption) {
            return ((MTCgStyleOption) mRegisterOption).option;
        } else {
            return -1;
        }
    }

    @Override
    public void setEngineConfig(String itemName, Object value) {
        if(MBCAI_CGSTYLE_KEY.contentEquals(itemName) && value instanceof Boolean){
            boolean bOn = ((Boolean)value).booleanValue();
            // A true request counts only once setModelFolderPath has run.
            bOn = bOn && mHasSetModel;

            if (mRegisterOption instanceof MTCgStyleOption) {
                MTCgStyleOption tempOption = (MTCgStyleOption) mRegisterOption;
                // 4: contour flag, 2: blend segment flag
                boolean bIsSet = (tempOption.option & 4L) != 0;
                if (bOn != bIsSet) {
                    if (bOn) {
                        tempOption.option |= 4L;
                        tempOption.option |= 2L;
                        // GPU need follows the inherited mCanUseGPUSegment only when turning on;
                        // turning off leaves mNeedGPU unchanged.
                        mNeedGPU = mCanUseGPUSegment;
                    } else {
                        tempOption.option &= ~4L;
                        tempOption.option &= ~2L;
                    }

                    mNeedRegister = true;
                }
            }
        }
    }

    /**
     * Writes both the field and the option at once; the cast relies on the option built in the
     * constructor.
     */
    public void setbUseBigModel(boolean bUseBigModel) {
        this.bUseBigModel = bUseBigModel;
        ((MTCgStyleOption) mRegisterOption).useBigModel = bUseBigModel;
    }

    /**
     * True maps to 1 and false to 0 in the option's deviceType.
     */
    public void setDeviceType(boolean bCloud) {
        ((MTCgStyleOption) mRegisterOption).deviceType = bCloud ? 1:0;
    }

    @Override
    public void setModelFolderPath(String folderPath) {
        // Set before the paths are pushed, so the enable switch can act once this returns.
        mHasSetModel = true;
        String model_small_net = folderPath + File.separatorChar + "small_model.manis";
        String model_big_net = folderPath + File.separatorChar + "big_model.manis";

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_CGSTYLE_BIG_NET",
                model_big_net
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_CGSTYLE_SMALL_NET",
                model_small_net
        );
    }

    public void updateFaceData(ArrayList<PointF[]> array)
    {
        // Holds the caller's list itself, not a copy, until beforeDetect reads it.
        mFacePointsList = array;
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame frame) {
        // A null list, the initial value, is passed through as null.
        mDetectOption.facePointsList = mFacePointsList;
    }

    @Override
    protected void afterDetect(MTAiEngineFrame frame, MTAiEngineResult retResult) {

    }

    @Override
    protected void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTCgStyleOption) {
            mDetectOption.cgStyleOption = (MTCgStyleOption) mRegisterOption;
            mDetectOption.cgStyleOption.useBigModel = bUseBigModel;
        }
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorCgStyle";
    }
}
