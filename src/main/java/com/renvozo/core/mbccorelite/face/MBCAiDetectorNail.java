/*
 * Sets up a hand-module detector for nails. setModelFolderPath checks that four model files exist
 * in one folder, passes each one to the engine under its own key and sets mHasSetModel.
 * setEngineConfig reads that flag, so the model path must be set before the nail switch can turn
 * on. The switch toggles bit 8 of the MTHandOption register option and sets mNeedRegister.
 * syncRegisterToDetect then carries maxNailNum from that option into the detect option.
 */
package com.renvozo.core.mbccorelite.face;

import android.util.Log;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.io.File;

public class MBCAiDetectorNail extends MBCAiDetectorHand {
    public static final String MBCAI_NAIL_KEY = "nailEnable";

    public MBCAiDetectorNail(MeituAiEngine engine, @MBCAiDetectorType int detectorType, MTAiEngineEnableOption registerOption) {
        super(engine, detectorType, registerOption);
        // The detectorType argument only reaches the base constructor; this field is then fixed to
        // the nail type whatever was passed.
        this.mDetectorType = MBCAiDetectorType_Nail;
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame input) {
    }

    @Override
    protected void afterDetect(MTAiEngineFrame input, MTAiEngineResult output) {
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorNail";
    }

    @Override
    public void setModelFolderPath(String modelPath) {
        String liquifyModelPath = modelPath + File.separatorChar + "nail_big.manis";
        String handjointsPath = modelPath + File.separatorChar + "handjoints.manis";
        String yoloxPath = modelPath + File.separatorChar + "hand_detect.manis";
        String faceDetectPath = modelPath + File.separatorChar + "nail_detect.manis";
        // All four files must exist. If any one is missing, no path is passed to the engine and
        // mHasSetModel keeps its old value, so a later enable stays off.
        if (MBCAiDetectorBase.isFileExist(liquifyModelPath) && MBCAiDetectorBase.isFileExist(handjointsPath) && MBCAiDetectorBase.isFileExist(yoloxPath) && MBCAiDetectorBase.isFileExist(faceDetectPath)) {
            this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_NAIL", liquifyModelPath);
            this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_NAIL_HANDJOINTS", handjointsPath);
            this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_NAIL_YOLOX", yoloxPath);
            this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_NAIL_DETECT", faceDetectPath);
            this.mHasSetModel = true;
            if (this.mIsNeedPrintLog) {
                Log.e("MBCAiDetectorBase", "setModelFolderPath: 设置指甲模型 成功！！");
                return;
            }
            return;
        }
        Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = ");
    }

    @Override
    public void setEngineConfig(String key, Object value) {
        if ("nailEnable".contentEquals(key) && (value instanceof Boolean)) {
            // The switch is on only if the caller asks for it and the models are set. For example,
            // value true before setModelFolderPath gives enable false, which clears bit 8 if it
            // was set.
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetModel;
            boolean hasFlag = false;
            MTAiEngineOption currentOption = this.mRegisterOption;
            if (currentOption instanceof MTHandOption) {
                MTHandOption option = (MTHandOption) currentOption;
                if ((option.option & 8) != 0) {
                    hasFlag = true;
                }
                // Acting only on a change means repeat calls with the same value leave the bits
                // and mNeedRegister untouched.
                if (enable != hasFlag) {
                    if (enable) {
                        option.option |= 8;
                        // maxHandNum is raised to 2 only on enable; turning nails off leaves it at
                        // 2.
                        option.maxHandNum = 2;
                    } else {
                        // -9 is the complement of 8, so this clears only bit 8 and keeps every
                        // other flag.
                        option.option &= -9;
                    }
                    if (this.mIsNeedPrintLog) {
                        Log.e("MBCAiDetectorBase", "setEngineConfig: 指甲开关变化：" + hasFlag + " ----> " + enable);
                    }
                    this.mNeedRegister = true;
                }
            }
        }
    }

    /**
     * Clears the hand option through clearOption but, unlike setEngineConfig, does not set
     * mNeedRegister.
     */
    public void resetDetectOption() {
        MTAiEngineOption currentOption = this.mRegisterOption;
        if (currentOption instanceof MTHandOption) {
            ((MTHandOption) currentOption).clearOption();
        }
    }

    @Override
    public void syncRegisterToDetect() {
        super.syncRegisterToDetect();
        MTAiEngineOption currentOption = this.mRegisterOption;
        if (currentOption instanceof MTHandOption) {
            MTHandOption registerOption = (MTHandOption) currentOption;
            this.mDetectOption.handOption.maxNailNum = registerOption.maxNailNum;
        }
    }
}
