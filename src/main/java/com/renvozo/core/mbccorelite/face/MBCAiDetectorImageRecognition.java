/*
 * Drives image recognition as engine module 18 through its own MTImageRecognitionOption.
 * setModelFolderPath must find three model files before setEngineConfig can turn on bit value 1.
 * That enable also fixes mode, deviceType and labelLevel and flags re-registration. registerModule
 * and unregisterModule pass the option and module number to the engine and report success only on
 * return code 0. syncRegisterToDetect hands the same option object to the detect option and
 * overrides its label level with the static mDetectLabelLevel.
 */
package com.renvozo.core.mbccorelite.face;

import android.content.res.AssetManager;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.io.File;

public class MBCAiDetectorImageRecognition extends MBCAiDetectorBase {
    public static final String MBCAI_IMAGERECOGNITION_KEY = "ImageRecognitionEnable";

    /**
     * It is static, so every instance shares one value. It is read on each sync and replaces the
     * labelLevel of 1 set on enable; it starts at 0.
     */
    public static int mDetectLabelLevel = 0;

    public MBCAiDetectorImageRecognition(MeituAiEngine engine, int detectorMode, MTAiEngineEnableOption detectOption) {
        super(engine, detectorMode, detectOption);

        // 识别算法类型
        mDetectorType = MBCAiDetectorType_ImageRecognition;

        // This detector owns its register option instead of using one from the base.
        mRegisterOption = new MTImageRecognitionOption();
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorImageRecognition";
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
    public void setModelFolderPath(String folderPath) {
        String sceneBaseModel = folderPath + File.separatorChar + "sceneBase.manis";
        String sceneBaseDetectModel = folderPath + File.separatorChar + "sceneBaseDetect.manis";
        String pregnantWomanModel = folderPath + File.separatorChar + "pregnantWoman.manis";

        // When a file is missing nothing is logged, and mHasSetModel keeps its earlier value.
        if (isFileExist(sceneBaseModel) && isFileExist(sceneBaseDetectModel) && isFileExist(pregnantWomanModel)) {

            mEngine.setSingleModelPath("MTAIENGINE_MODEL_SCENE_BASE", sceneBaseModel);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_SCENE_BASE_DETECT", sceneBaseDetectModel);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_PREGNANT_WOMAN", pregnantWomanModel);

            mHasSetModel = true;
        }
    }

    @Override
    public long getOption() {
        MTAiEngineOption engineOption = mRegisterOption;
        if (engineOption instanceof MTImageRecognitionOption) {
            return ((MTImageRecognitionOption) engineOption).option;
        }
        // -1 signals that the register option is not the expected type.
        return -1;
    }

    @Override
    public boolean registerModule() {
        MeituAiEngine mtAiEngine = mEngine;
        MTAiEngineOption option = mRegisterOption;

        // The engine receives the app's AssetManager from the MteApplication singleton.
        AssetManager assetManager = MteApplication.getInstance().getContext().getAssets();
        // 18: 图像识别模块
        int retcode = mtAiEngine.registerModule(18, option, assetManager);

        return (retcode == 0);
    }

    @Override
    public boolean unregisterModule() {
        int retCode = mEngine.unregisterModule(18);
        return (retCode == 0);
    }

    @Override
    public void setEngineConfig(String key, Object config) {
        // Calls with other keys or non-Boolean values are ignored.
        if (MBCAI_IMAGERECOGNITION_KEY.contentEquals(key) && config instanceof Boolean) {
            boolean newEnable = (boolean) config;

            // 保证默认置为假，即使最终检测时置为真，也不传给底层引擎
            if (newEnable && mHasSetModel) {
                newEnable = true;
            } else {
                newEnable = false;
            }

            MTAiEngineOption engineOption = mRegisterOption;
            if (engineOption instanceof MTImageRecognitionOption) {
                MTImageRecognitionOption faceOption = (MTImageRecognitionOption) engineOption;

                boolean hasEnableImageRecognition = ((faceOption.option & 1L) != 0);

                if (newEnable != hasEnableImageRecognition) {
                    if (newEnable) {
                        faceOption.option = faceOption.option | 1L;

                        // These fields are written only on an off-to-on change, and disabling
                        // leaves them as they were.
                        faceOption.mode = 0;
                        faceOption.deviceType = 1;
                        faceOption.labelLevel = 1;
                    } else {
                        faceOption.option = faceOption.option & ~1L;
                    }

                    // 需要重新注册
                    mNeedRegister = true;
                }
            }
        }
    }

    @Override
    protected void syncRegisterToDetect() {
        MTAiEngineOption engineOption = mRegisterOption;
        if (engineOption instanceof MTImageRecognitionOption) {
            // This assigns the same object rather than a copy. The label level written on the next
            // line therefore also lands in mRegisterOption.
            mDetectOption.imageRecognitionOption = (MTImageRecognitionOption) engineOption;
            mDetectOption.imageRecognitionOption.labelLevel = mDetectLabelLevel;
        }
    }
}
