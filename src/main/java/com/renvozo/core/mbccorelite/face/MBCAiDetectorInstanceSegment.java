/*
 * Drives instance segmentation as engine module 13 through its own MTInstanceSegmentOption.
 * setModelFolderPath passes four model paths to the engine only when all of them exist.
 * setEngineConfig routes its one key to setEnable, which sets or clears a bit mask and flags
 * re-registration after a model is set. registerModule and unregisterModule use module 13 and
 * treat only code 0 as success. syncRegisterToDetect gives the detect option the same option
 * object.
 */
package com.renvozo.core.mbccorelite.face;

import android.content.res.AssetManager;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.io.File;

public class MBCAiDetectorInstanceSegment extends MBCAiDetectorBase {
    public static final String MBCAI_INSTANCE_SEGMENT_ENABLE = "InstanceSegmentEnable";

    public MBCAiDetectorInstanceSegment(MeituAiEngine engine, int detectorMode, MTAiEngineEnableOption detectOption) {
        super(engine, detectorMode, detectOption);

        // 识别算法类型
        mDetectorType = MBCAiDetectorType_InstanceSeg;
        // The register option is created here, so getOption and setEnable find the expected type.
        mRegisterOption = new MTInstanceSegmentOption();
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorInstanceSegment";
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
        // File.separator, the String form, gives the same paths as separatorChar.
        String backoneModel = folderPath + File.separator + "InstanceSeg_backone.manis";
        String maskModel = folderPath + File.separator + "InstanceSeg_mask.manis";
        String detectionAModel = folderPath + File.separator + "InstanceSeg_detectionA.manis";
        String detectionBModel = folderPath + File.separator + "InstanceSeg_detectionB.manis";

        // The paths are set only when all model files exist, so mHasSetModel does not become true
        // for a folder without them, and enable requests then fail the model check.
        if (new File(backoneModel).exists() && new File(maskModel).exists()
                && new File(detectionAModel).exists() && new File(detectionBModel).exists()) {
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_INSTANCESEG_BACKONE_DETECTION", backoneModel);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_INSTANCESEG_MASK_DETECTION", maskModel);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_INSTANCESEG_A_DETECTION", detectionAModel);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_INSTANCESEG_B_DETECTION", detectionBModel);

            mHasSetModel = true;
        }
    }

    @Override
    public long getOption() {
        MTAiEngineOption engineOption = mRegisterOption;
        if (engineOption instanceof MTInstanceSegmentOption) {
            return ((MTInstanceSegmentOption) engineOption).option;
        }
        // -1 means the register option is not an MTInstanceSegmentOption.
        return -1;
    }

    @Override
    public boolean registerModule() {
        MeituAiEngine mtAiEngine = mEngine;
        MTAiEngineOption option = mRegisterOption;

        // The engine gets the app's AssetManager from the MteApplication singleton.
        AssetManager assetManager = MteApplication.getInstance().getContext().getAssets();
        // 13: 实例分割模块
        int retcode = mtAiEngine.registerModule(13, option, assetManager);

        return (retcode == 0);
    }

    @Override
    public boolean unregisterModule() {
        int retCode = mEngine.unregisterModule(13);
        return (retCode == 0);
    }

    @Override
    public void setEngineConfig(String key, Object config) {
        // Only the key is checked here; setEnable filters out values that are not Boolean.
        if (MBCAI_INSTANCE_SEGMENT_ENABLE.contentEquals(key)) {
            setEnable(config, 1L);
        }
    }

    /**
     * setEnable toggles whichever bits the mask covers. The only caller passes 1L: option 0 with
     * enable becomes 1, and disable clears just that bit.
     */
    private void setEnable(Object config, long mask) {
        if (config instanceof Boolean) {
            boolean newEnable = (boolean) config;

            // 保证默认置为假，即使最终检测时置为真，也不传给底层引擎
            if (newEnable && mHasSetModel) {
                newEnable = true;
            } else {
                newEnable = false;
            }

            MTAiEngineOption engineOption = mRegisterOption;
            if (engineOption instanceof MTInstanceSegmentOption) {
                MTInstanceSegmentOption segmentOption = (MTInstanceSegmentOption) engineOption;
                // Any set bit of the mask counts as enabled.
                boolean hasEnable = ((segmentOption.option & mask) != 0);

                // A request that matches the current state changes nothing and does not force
                // re-registration.
                if (newEnable != hasEnable) {
                    if (newEnable) {
                        segmentOption.option = segmentOption.option | mask;
                    } else {
                        segmentOption.option = segmentOption.option & ~mask;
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
        if (engineOption instanceof MTInstanceSegmentOption) {
            // The detect option holds a reference to the register option, so later bit changes
            // show through it.
            mDetectOption.instanceSegmentOption = (MTInstanceSegmentOption) engineOption;
        }
    }
}
