/*
 * Wires the hand-gesture detector onto the shared hand base. setModelFolderPath registers three
 * gesture model paths with the engine and marks the model as set. setEngineConfig then sets or
 * clears bit value 1 of the shared MTHandOption, and it can only turn the bit on after a model is
 * set. Any real change sets mNeedRegister so the base re-registers with the new option. The detect
 * hooks do nothing.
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

public class MBCAiDetectorHandGesture extends MBCAiDetectorHand {
    public static final String MBCAI_HAND_GESTURE_KEY = "handGestureEnable";

    public MBCAiDetectorHandGesture(MeituAiEngine engine, int detectorMode, MTAiEngineEnableOption detectOption) {
        super(engine, detectorMode, detectOption);

        // 识别算法类型
        mDetectorType = MBCAiDetectorType_HandGesture;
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
        return "MBCAiDetectorHandGesture";
    }

    @Override
    public void setModelFolderPath(String folderPath) {
        // The three paths are built from the same folder, and all three must exist before any path
        // reaches the engine.
        String modelFileName = folderPath + File.separatorChar + "hg_gesture.manis";
        String modelFileName_detectionA = folderPath + File.separatorChar + "hg_detectionA.manis";
        String modelFileName_detectionB = folderPath + File.separatorChar + "hg_detectionB.manis";

        if (isFileExist(modelFileName) && isFileExist(modelFileName_detectionA) && isFileExist(modelFileName_detectionB)) {
            // 设置模型路径
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_GESTURE", modelFileName);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_GESTURE_A", modelFileName_detectionA);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_HAND_GESTURE_B", modelFileName_detectionB);
            
            mHasSetModel = true;
            if (mIsNeedPrintLog) Log.e("MBCAiDetectorBase", "setModelFolderPath: 设置手势模型 成功！！");
        } else {
            // The log names only the gesture model path, even when one of the detection files is
            // the one missing.
            Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = " + modelFileName);
        }
    }

    @Override
    public void setEngineConfig(String key, Object config) {
        // The call is ignored for other keys or non-Boolean values, and a null key throws from
        // contentEquals.
        if (MBCAI_HAND_GESTURE_KEY.contentEquals(key) && config instanceof Boolean) {
            boolean newEnable = (boolean) config;

            // 保证默认置为假，即使最终检测时置为真，也不传给底层引擎
            if (newEnable && mHasSetModel) {
                newEnable = true;
            } else {
                newEnable = false;
            }

            MTAiEngineOption engineOption = mRegisterOption;

            // The toggle applies only when the register option is an MTHandOption; otherwise the
            // call changes nothing.
            if (engineOption instanceof MTHandOption) {
                MTHandOption handOption = (MTHandOption) engineOption;

                // Only bit value 1 is tested and changed, so other bits such as the pose bit 2
                // keep their state.
                boolean hasEnableHandGesture = ((handOption.option & 1L) != 0);

                // Repeating the current state is a no-op, so no re-registration is triggered.
                if (newEnable != hasEnableHandGesture) {
                    if (newEnable) {
                        handOption.option = handOption.option | 1L;
                        // Enabling also sets maxHandNum to 2, and disabling leaves it as it was.
                        handOption.maxHandNum = 2;
                    } else {
                        handOption.option = handOption.option & ~1L;
                    }

                    if (mIsNeedPrintLog) Log.e("MBCAiDetectorBase", "setEngineConfig: 手势开关变化：" + hasEnableHandGesture + " ----> " + newEnable);

                    // 需要重新注册
                    mNeedRegister = true;
                }
            }
        }
    }
}
