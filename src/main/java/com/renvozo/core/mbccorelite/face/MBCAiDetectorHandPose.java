/*
 * Hand-pose counterpart of the gesture detector. It registers one keypoint model and toggles bit
 * value 2 of the shared MTHandOption through setEngineConfig, with the same model-set gate. A real
 * change sets mNeedRegister. syncRegisterToDetect then merges the register option's bits and hand
 * count into the detect option's handOption, so pose and gesture can be switched independently.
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

public class MBCAiDetectorHandPose extends MBCAiDetectorHand {
    public static final String MBCAI_HAND_POSE_KEY = "handPoseEnable";

    public MBCAiDetectorHandPose(MeituAiEngine engine, int detectorMode, MTAiEngineEnableOption detectOption) {
        super(engine, detectorMode, detectOption);

        // 识别算法类型
        mDetectorType = MBCAiDetectorType_HandPose;
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame mtAiEngineFrame) {
        // 占位
    }

    @Override
    protected void afterDetect(MTAiEngineFrame mtAiEngineFrame, MTAiEngineResult mtAiEngineResult) {
        // 占位
    }


    @Override
    public String getDetectorName() {
        return "MBCAiDetectorHandPose";
    }

    @Override
    public void setModelFolderPath(String folderPath) {
        // Only this single model file is required.
        String modelFileName = folderPath + File.separatorChar + "hg_kpt.manis";

        if (isFileExist(modelFileName)) {
            // 设置模型路径
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_POSE", modelFileName);
            mHasSetModel = true;
            if (mIsNeedPrintLog) Log.e("MBCAiDetectorBase", "setModelFolderPath: 设置手指模型 成功！！");
        } else {
            Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = " + modelFileName);
        }
    }

    @Override
    public void setEngineConfig(String key, Object config) {
        // Calls with other keys or non-Boolean values are ignored.
        if (MBCAI_HAND_POSE_KEY.contentEquals(key) && config instanceof Boolean) {
            boolean newEnable = (boolean) config;

            // 保证默认置为假，即使最终检测时置为真，也不传给底层引擎
            if (newEnable && mHasSetModel) {
                newEnable = true;
            } else {
                newEnable = false;
            }

            MTAiEngineOption engineOption = mRegisterOption;
            if (engineOption instanceof MTHandOption) {
                MTHandOption handOption = (MTHandOption) engineOption;

                // Bit value 2 marks pose. For example, option 1 with pose enabled becomes 3, and
                // disabling pose again gives 1, so the gesture bit is untouched.
                boolean hasEnableHandPose = ((handOption.option & 2L) != 0);

                if (newEnable != hasEnableHandPose) {
                    if (newEnable) {
                        handOption.option = handOption.option | 2L;
                        // maxHandNum becomes 2 only on enable.
                        handOption.maxHandNum = 2;
                    } else {
                        handOption.option = handOption.option & ~2L;
                    }

                    if (mIsNeedPrintLog) Log.e("MBCAiDetectorBase", "setEngineConfig: 手指开关变化：" + hasEnableHandPose + " ----> " + newEnable);

                    // 需要重新注册
                    mNeedRegister = true;
                }
            }
        }
    }

    @Override
    public void syncRegisterToDetect() {
        MTAiEngineOption engineOption = mRegisterOption;
        if (engineOption instanceof MTHandOption) {
            MTHandOption registerOption = (MTHandOption) engineOption;

            // The detect option's handOption is written in place.
            MTHandOption handOption = mDetectOption.handOption;

            // 支持手势和手指相互单独开关
            handOption.option |= registerOption.option;
            // The hand count is copied whether or not pose is enabled.
            handOption.maxHandNum = registerOption.maxHandNum;
        }
    }
}
