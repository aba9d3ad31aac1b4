/*
 * Sets up the body-in-one module, registered with the engine under id 30, with one switch that
 * enables two option bits together. setModelFolderPath registers three model files and records
 * that models exist. setEngineConfig enables the bits only after that and marks a re-register on
 * change. syncRegisterToDetect then passes the same option object to the detect options.
 */
package com.renvozo.core.mbccorelite.face;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public class MBCAiDetectorBodyInOne extends MBCAiDetectorBase {
    public static final String MBCAI_BODYINONE_KEY = "bodyInOneEnable";

    public MBCAiDetectorBodyInOne(MeituAiEngine engine, int detectorGroup, MTAiEngineEnableOption detectOption) {
        super(engine, detectorGroup, detectOption);
        mDetectorType = MBCAiDetectorType_BodyInOne;

        // Defaults are fixed at construction: detect period 60, a single enforced box and
        // boxMultiPerson 1; nothing else in this class changes them.
        MTBodyInOneOption option = new MTBodyInOneOption();
        mRegisterOption = option;
        option.detectPeriod = 60;
        option.enforceSingleBox = true;
        option.boxMultiPerson = 1;
    }

    @Override
    public boolean registerModule() {
        int nRet = mEngine.registerModule(30, mRegisterOption, MteApplication.getInstance().getContext().getAssets());
        return nRet == 0;
    }

    @Override
    public boolean unregisterModule() {
        int nRet = mEngine.unregisterModule(30);
        return nRet == 0;
    }

    @Override
    public long getOption() {
        if (mRegisterOption instanceof MTBodyInOneOption) {
            return ((MTBodyInOneOption) mRegisterOption).option;
        } else {
            return -1;
        }
    }

    @Override
    public void setEngineConfig(String itemName, Object value) {
        // Only a Boolean value for this one key acts; a true request becomes false until a model
        // folder has been set.
        if(MBCAI_BODYINONE_KEY.contentEquals(itemName) && value instanceof Boolean){
            boolean bOn = ((Boolean)value).booleanValue();
            bOn = bOn && mHasSetModel;

            if (mRegisterOption instanceof MTBodyInOneOption) {
                MTBodyInOneOption tempOption = (MTBodyInOneOption) mRegisterOption;
                // 2: pose flag, 4: box flag
                boolean bIsSet = (tempOption.option & 2L) != 0;
                if (bOn != bIsSet) {
                    if (bOn) {
                        tempOption.option |= 2L;
                        tempOption.option |= 4L;
                    } else {
                        tempOption.option &= ~2L;
                        tempOption.option &= ~4L;
                    }

                    mNeedRegister = true;
                }
            }
        }
    }

    @Override
    public void setModelFolderPath(String folderPath) {
        // Paths are built with a literal slash, so a folder of /data/m gives /data/m/boxA.manis,
        // and a folder with a trailing slash gives a doubled slash.
        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODYINONE_BOX_A",
                folderPath + "/boxA.manis"
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODYINONE_BOX_B",
                folderPath + "/boxB.manis"
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODYINONE_POSE",
                folderPath + "/pose.manis"
        );

        // Set after all three paths so that the enable switch can take effect.
        mHasSetModel = true;
    }

    @Override
    protected void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTBodyInOneOption) {
            mDetectOption.bodyInOneOption = (MTBodyInOneOption) mRegisterOption;
        }
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame frame) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame frame, MTAiEngineResult retResult) {

    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorBodyInOne";
    }
}
