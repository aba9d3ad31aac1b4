/*
 * Sets up a dense-hair detection module on an AI engine. setEngineConfig maps string keys to bit
 * flags in an MTDenseHairOption, which serves as the register option, and flags a re-register when
 * a bit changes. An enable request turns a bit on only after setModelFolderPath has set the three
 * model paths; before that, each request clears its bit. The other setters write height factor,
 * hairline crop region and slider value into the same option object, and syncRegisterToDetect
 * hands that object to the detect option. registerModule and unregisterModule use module id 32 and
 * report success when the engine returns 0.
 */
package com.renvozo.core.mbccorelite.face;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public class MBCAiDetectorDenseHair extends MBCAiDetectorBase {
    public static final String MBCAI_DenseHairCropImage_KEY = "DenseHairCropImageEnable";
    public static final String MBCAI_DenseHairLinePredict_KEY = "DenseHairLinePredictEnable";
    public static final String MBCAI_DenseHairPreprocess_KEY = "DenseHairPreprocessEnable";
    public static final String MBCAI_DenseHairSparseCrop_KEY = "DenseHairSparseCropEnable";
    public static final String MBCAI_DenseHairSparseHair_KEY = "DenseHairSparseHairEnable";
    public static final String MBCAI_DenseHairSparsePostProcess_KEY = "DenseHairSparsePostProcessEnable";
    public static final String MBCAI_enseHairPostprocess_KEY = "DenseHairPostprocessEnable";

    public MBCAiDetectorDenseHair(MeituAiEngine engine, int detectorType, MTAiEngineEnableOption mtAiEngineEnableOption) {
        super(engine, detectorType, mtAiEngineEnableOption);
        // The detector type is always set to the dense-hair constant, whatever detectorType was
        // passed in.
        this.mDetectorType = MBCAiDetectorType_DenseHair;
        this.mRegisterOption = new MTDenseHairOption();
    }

    @Override
    public void setEngineConfig(String key, Object value) {
        // Each call compares the key against one constant, so a single known key changes at most
        // one bit. For example, key "DenseHairPreprocessEnable" with true, a model set and option
        // 0 leaves option at 8.
        setRegisterOption(MBCAI_DenseHairCropImage_KEY.contentEquals(key), value, 2);
        setRegisterOption(MBCAI_DenseHairLinePredict_KEY.contentEquals(key), value, 4);
        setRegisterOption(MBCAI_DenseHairPreprocess_KEY.contentEquals(key), value, 8);
        setRegisterOption(MBCAI_enseHairPostprocess_KEY.contentEquals(key), value, 16);
        setRegisterOption(MBCAI_DenseHairSparseCrop_KEY.contentEquals(key), value, 1024);
        setRegisterOption(MBCAI_DenseHairSparseHair_KEY.contentEquals(key), value, 2048);
        setRegisterOption(MBCAI_DenseHairSparsePostProcess_KEY.contentEquals(key), value, 4096);
        // Once any bit is set, mNeedGPU is turned on; nothing in this class turns it off again.
        if (this.mRegisterOption.option > 0){
            mNeedGPU = true;
        }
    }

    /**
     * Values that are not Boolean are ignored, and so is a key that does not match.
     */
    private void setRegisterOption(boolean keyMatch, Object value, long mtOptionEnum) {
        if (keyMatch && (value instanceof Boolean)) {
            boolean valueBool = (Boolean) value;
            int enable = valueBool && mHasSetModel ? 1 : 0;

            if ((this.mRegisterOption instanceof MTDenseHairOption)) {
                MTDenseHairOption mtDenseHairOption = (MTDenseHairOption) this.mRegisterOption;
                int curEnabled = (mtDenseHairOption.option & mtOptionEnum) != 0 ? 1 : 0;
                // The option changes and a re-register is flagged only when the requested state
                // differs from the current bit, so repeating the same value does not trigger one.
                if (enable != curEnabled) {
                    mtDenseHairOption.option = enable != 0 ?
                        mtDenseHairOption.option | mtOptionEnum :
                        mtDenseHairOption.option & ~mtOptionEnum;

                    mNeedRegister = true;
                }
            }
        }
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame mtAiEngineFrame) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame mtAiEngineFrame, MTAiEngineResult mtAiEngineInfo) {

    }

    @Override
    protected void syncRegisterToDetect() {
        if (this.mRegisterOption instanceof MTDenseHairOption) {
            // This assigns a reference, so the detect option shares the register object and later
            // setter writes reach it without another sync.
            this.mDetectOption.denseHairOption = (MTDenseHairOption) this.mRegisterOption;
        }
    }

    @Override
    public long getOption() {
        // Returns -1 when the register option is not a dense-hair option.
        return mRegisterOption instanceof MTDenseHairOption ? (((MTDenseHairOption) mRegisterOption).option) : -1;
    }

    public void resetOption()
    {
        if (this.mRegisterOption instanceof MTDenseHairOption) {
            ((MTDenseHairOption) this.mRegisterOption).option = 0;
            // Clears every flag bit and requests a re-register, but mNeedGPU keeps its value.
            this.mNeedRegister = true;
        }
    }

    public void setFactorHeight(float factorHeight) {
        // This setter, like the crop-region and slider setters, writes the option without setting
        // mNeedRegister.
        if (this.mRegisterOption instanceof MTDenseHairOption) {
            ((MTDenseHairOption) this.mRegisterOption).factorHeight = factorHeight;
        }
    }

    public void setHairlineCutRegion(int hairlineCutRegionLeftTopX, int hairlineCutRegionLeftTopY,
            int hairlineCutRegionRightBottomX, int hairlineCutRegionRightBottomY) {
        if (this.mRegisterOption instanceof MTDenseHairOption) {
            MTDenseHairOption mtDenseHairOption = (MTDenseHairOption) this.mRegisterOption;
            mtDenseHairOption.hairlineCutRegionLeftTopX = hairlineCutRegionLeftTopX;
            mtDenseHairOption.hairlineCutRegionLeftTopY = hairlineCutRegionLeftTopY;
            mtDenseHairOption.hairlineCutRegionRightBottomX = hairlineCutRegionRightBottomX;
            mtDenseHairOption.hairlineCutRegionRightBottomY = hairlineCutRegionRightBottomY;
        }
    }

    @Override
    public void setModelFolderPath(String modelFolderPath)
    {
        // Each model file name is appended to the folder path with a "/" separator. Setting
        // mHasSetModel afterwards allows later enable requests to set bits.
        mEngine.setSingleModelPath("MTAIENGINE_MODEL_DENSEHAIR_DISTILLATION", modelFolderPath + "/fastscnnv2_distillation_18epoch_nomax.manis");
        mEngine.setSingleModelPath("MTAIENGINE_MODEL_DENSEHAIR_FASTSCNNV2_14EPOCH", modelFolderPath + "/fastscnnv2_14epoch.manis");
        mEngine.setSingleModelPath("MTAIENGINE_MODEL_DENSEHAIR_DIVID", modelFolderPath + "/divid_0.0.8_local.manis");
        mHasSetModel = true;
    }

    public void setSparseValue(float value_slider) {
        if (this.mRegisterOption instanceof MTDenseHairOption) {
            ((MTDenseHairOption) this.mRegisterOption).value_slider = value_slider;
        }
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorDenseHair";
    }

    @Override
    public boolean registerModule() {
        // The module loads with the application's asset manager, fetched through the global
        // MteApplication instance.
        return mEngine.registerModule(32, mRegisterOption, MteApplication.getInstance().getContext().getAssets()) == 0;
    }

    @Override
    public boolean unregisterModule() {
        return mEngine.unregisterModule(32) == 0;
    }
}
