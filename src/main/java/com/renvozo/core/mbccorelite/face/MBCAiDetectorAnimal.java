/*
 * Wraps the animal module of the AI engine as a detector. setEngineConfig sets the lowest bit (1L)
 * of the registration option, but only after setModelFolderPath has found all four model files,
 * and any change of that bit raises mNeedRegister. syncRegisterToDetect ORs the registration
 * option into the shared detection option. registerModule and unregisterModule pass 2 to the
 * engine and report success only when it returns 0.
 */
package com.renvozo.core.mbccorelite.face;

import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.io.File;

public class MBCAiDetectorAnimal extends MBCAiDetectorBase {
    public static final String MBCAI_ANIMAL_KEY = "animalEnable";
    public MBCAiDetectorAnimal(MeituAiEngine aiEngine, int mode, MTAiEngineEnableOption detectOption) {
        super(aiEngine, mode, detectOption);
        mRegisterOption = new MTAnimalOption();
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorAnimal";
    }

    @Override
    public long getOption(){
        // Gives -1 only when mRegisterOption is not an MTAnimalOption. The constructor sets one,
        // so the current option bits are returned unless the field is replaced.
        return (mRegisterOption instanceof MTAnimalOption) ? ((MTAnimalOption) mRegisterOption).option : -1;
    }

    @Override
    public boolean registerModule() {
        return mEngine.registerModule(2, mRegisterOption, MteApplication.getInstance().getContext().getAssets()) == 0;
    }

    @Override
    public boolean unregisterModule() {
        return mEngine.unregisterModule(2) == 0;
    }

    @Override
    public void setEngineConfig(String key, Object object) {
        // Any other key, or a value that is not a Boolean, is ignored.
        if (MBCAI_ANIMAL_KEY.contentEquals(key)) {
            if (object instanceof Boolean) {
                // Asking to enable before a model path has been accepted acts as a disable, so the
                // bit is cleared rather than set.
                boolean isEnable = ((Boolean)object).booleanValue() && mHasSetModel;
                if (mRegisterOption instanceof MTAnimalOption){
                    MTAnimalOption animalOption = (MTAnimalOption) mRegisterOption;
                    boolean isSame = (animalOption.option & 1L) != 0;
                    if (isEnable != isSame) {
                        // Only the lowest bit changes: an option of 6 becomes 7 when enabled, and
                        // 7 becomes 6 when disabled.
                        animalOption.option = isEnable ? (1L | animalOption.option) : (~1L & animalOption.option);
                        if (mIsNeedPrintLog) {
                            Log.e(TAG, "setEngineConfig: 猫狗：" +  isSame + " ----> " + isEnable);
                        }

                        // This is set only when the bit actually changes, so repeating the same
                        // value does not ask for re-registration.
                        mNeedRegister = true;
                    }
                }
            }
        }
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame frame) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame frame, MTAiEngineResult result) {

    }

    @Override
    public void setModelFolderPath(String modelFolderPath) {
        String dir = modelFolderPath + File.separatorChar;
        String ironman1 = dir + "IronMan_mark1_v1.4.2.manis";
        String ironman2 = dir + "IronMan_mark2_v1.4.2.manis";
        String spiderman1 = dir + "SpiderMan_mark1_v1.3.3.manis";
        String spiderman2 = dir + "SpiderMan_mark2_v1.3.3.manis";
        // All four files must exist. If any is missing, no path is passed to the engine,
        // mHasSetModel keeps its earlier value, and only the first path is logged.
        if (isFileExist(ironman1) && isFileExist(ironman2) && isFileExist(spiderman1) && isFileExist(spiderman2)) {
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK1", ironman1);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK2", ironman2);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK1", spiderman1);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK2", spiderman2);
            mHasSetModel = true;
            if (mIsNeedPrintLog) {
                Log.e(TAG, "setModelFolderPath: animal 设置模型 成功！！");
            }
        } else {
            Log.e(TAG, "setModelFolderPath: model file not exist!! path = " + ironman1);
        }
    }

    @Override
    public void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTAnimalOption){
            MTAnimalOption animalOption = (MTAnimalOption) mRegisterOption;
            // The OR only adds bits, so a bit later cleared in the registration option stays set
            // in the detection option once it has been synced.
            mDetectOption.animalOption.option |= animalOption.option;
        }
    }


}
