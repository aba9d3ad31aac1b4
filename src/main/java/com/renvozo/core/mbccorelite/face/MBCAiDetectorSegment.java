/*
 * Sets up realtime segmentation for half body, hair and sky on engine module 4. The model setters
 * only record a has-model flag and pass the path to the engine. A part stays off until
 * setEngineConfig is called for its key, which sets the part's bit only when that flag is true.
 * Enabling a part also picks the run mode and mNeedGPU from mCanUseGPUSegment, and any bit change
 * sets mNeedRegister. syncRegisterToDetect shares the register option object with the detect
 * option.
 */
package com.renvozo.core.mbccorelite.face;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.io.File;

public class MBCAiDetectorSegment extends MBCAiDetectorBase {
    private static final String BODY_MODEL_PATH = "MTAiModel/SegmentDetectModel/RealtimeHalfBody.manis";
    private static final String HAIR_MODEL_PATH = "SegmentModel/RealtimeHair.manis";
    public static final String MBCAI_BODYSEGMENT_KEY = "bodyEnable";
    public static final String MBCAI_HAIRSEGMENT_KEY = "hairEnable";
    public static final String MBCAI_SKINSEGMENT_KEY = "skinEnable";
    public static final String MBCAI_SKYSEGMENT_KEY = "skyEnable";
    private static final String SKY_MODEL_PATH = "SegmentModel/RealtimeSky.manis";
    private boolean mHasSetHairModel = false;
    private boolean mHasSetSkyModel = false;

    public MBCAiDetectorSegment(MeituAiEngine engine, @MBCAiDetectorBase.MBCAiDetectorType int detectorType, MTAiEngineEnableOption registerOption) {
        super(engine, detectorType, registerOption);
        this.mDetectorType = MBCAiDetectorType_Segment;
        // Replaces the register option from the base with a new MTSegmentOption, which every cast
        // below expects.
        this.mRegisterOption = new MTSegmentOption();
    }

    @Override
    protected void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTSegmentOption) {
            // Reference assignment: later option changes are seen by detection without another
            // sync.
            mDetectOption.segmentOption = (MTSegmentOption) mRegisterOption;
        }
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame input) {
    }

    @Override
    protected void afterDetect(MTAiEngineFrame input, MTAiEngineResult output) {
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorBodySegment";
    }

    @Override
    public boolean registerModule() {
        return this.mEngine.registerModule(4, this.mRegisterOption, MteApplication.getInstance().getContext().getAssets()) == 0;
    }

    @Override
    public boolean unregisterModule() {
        return this.mEngine.unregisterModule(4) == 0;
    }

    @Override
    public long getOption() {
        MTAiEngineOption currentOption = this.mRegisterOption;
        if (currentOption instanceof MTSegmentOption) {
            return ((MTSegmentOption) currentOption).option;
        }
        return -1L;
    }

    @Override
    public void setModelFolderPath(String modelFolderPath) {
    }

    public void setModelFolderPath(String modelFolderPath, @MBCAiDetectorBase.MBCAiDetectorType int detectorType) {
        // Types 6, 7 and 8 select body, hair and sky; other types do nothing.
        switch (detectorType) {
            case 6:
                setBodyModelFolderPath(modelFolderPath);
                return;
            case 7:
                setHairModelFolderPath(modelFolderPath);
                return;
            case 8:
                setSkyModelFolderPath(modelFolderPath);
                return;
            default:
                return;
        }
    }

    /**
     * Builds body.txt, hair.txt and sky.txt paths in the folder and sets one for each mode. The
     * cast throws ClassCastException if the option is not a segment option, and mNeedRegister is
     * not set.
     */
    public void setShaderFilePath(String shaderFolderPath) {
        MTSegmentOption registerOption = (MTSegmentOption) this.mRegisterOption;
        String bodyShaderPath = shaderFolderPath + File.separatorChar + "body.txt";
        String hairShaderPath = shaderFolderPath + File.separatorChar + "hair.txt";
        String skyShaderPath = shaderFolderPath + File.separatorChar + "sky.txt";
        registerOption.SetShaderFilePath(MTSegmentOption.MTSegmentModuleMode.MTSegmentModuleMode_HALFBODY, bodyShaderPath);
        registerOption.SetShaderFilePath(MTSegmentOption.MTSegmentModuleMode.MTSegmentModuleMode_HAIR, hairShaderPath);
        registerOption.SetShaderFilePath(MTSegmentOption.MTSegmentModuleMode.MTSegmentModuleMode_SKY, skyShaderPath);
    }

    /**
     * Unlike the photo detector's setters, these do not enable their part, so setEngineConfig must
     * follow.
     */
    public void setHairModelFolderPath(String modelFolderPath) {
        this.mHasSetHairModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_REALTIMESEG_HAIR", modelFolderPath);
    }

    public void setSkyModelFolderPath(String modelFolderPath) {
        this.mHasSetSkyModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_REALTIMESEG_SKY", modelFolderPath);
    }

    public void setBodyModelFolderPath(String modelFolderPath) {
        this.mHasSetModel = true;
        this.mEngine.setSingleModelPath("MTAIENGINE_MODEL_REALTIMESEG_HALFBODY", modelFolderPath);
    }

    @Override
    public void setEngineConfig(String key, Object value) {
        if ("bodyEnable".contentEquals(key) && (value instanceof Boolean)) {
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                // The body part is tracked by bit 1; acting only on a change keeps repeat calls
                // from setting mNeedRegister.
                if (enable != ((option.option & 1) != 0)) {
                    if (enable) {
                        option.option |= 1;
                        // Mode is 2 when GPU segmentation is allowed and 0 otherwise, and mNeedGPU
                        // follows the same flag. Example: from option 0 with GPU allowed, body on
                        // gives option 1 and mode 2; hair on then gives 1 + 4 = 5. Disabling a
                        // part leaves mode and mNeedGPU as they were.
                        option.mode = this.mCanUseGPUSegment ? 2 : 0;
                        this.mNeedGPU = this.mCanUseGPUSegment;
                    } else {
                        // -2 is the complement of 1, so this clears only the body bit.
                        option.option &= -2;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
        if ("hairEnable".contentEquals(key) && (value instanceof Boolean)) {
            // Hair needs its own model flag, not mHasSetModel, so enabling it does not depend on
            // the body model.
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetHairModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                if (enable != ((option.option & 4) != 0)) {
                    if (enable) {
                        option.option |= 4;
                        option.mode = this.mCanUseGPUSegment ? 2 : 0;
                        this.mNeedGPU = this.mCanUseGPUSegment;
                    } else {
                        option.option &= -5;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
        if ("skyEnable".contentEquals(key) && (value instanceof Boolean)) {
            boolean enable = ((Boolean) value).booleanValue() && this.mHasSetSkyModel;
            if (this.mRegisterOption instanceof MTSegmentOption) {
                MTSegmentOption option = (MTSegmentOption) this.mRegisterOption;
                // Sky uses bit 16; -17 clears only that bit.
                if (enable != ((option.option & 16) != 0)) {
                    if (enable) {
                        option.option |= 16;
                        option.mode = !this.mCanUseGPUSegment ? 0 : 2;
                        this.mNeedGPU = this.mCanUseGPUSegment;
                    } else {
                        option.option &= -17;
                    }
                    this.mNeedRegister = true;
                }
            }
        }
    }
}
