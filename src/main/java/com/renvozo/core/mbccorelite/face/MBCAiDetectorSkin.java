/*
 * Puts the engine's skin module, registered under id 5, behind the MBCAiDetectorBase hooks. An
 * MTSkinOption is held as the register option. setEngineConfig and setFaceData edit its option
 * bits and raise mNeedRegister, and syncRegisterToDetect hands that same object to
 * mDetectOption.skinOption. setModelFolderPath has to run first, because until mHasSetModel is
 * true an enable request is treated as false.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.ArrayList;

/**
 * 皮肤AI检测类
 */
public class MBCAiDetectorSkin extends MBCAiDetectorBase {

    public static final String MBCAI_SKIN_NEVUS_KEY = "skinNevusEnable";

    public MBCAiDetectorSkin(MeituAiEngine engine,int layout,MTAiEngineEnableOption engineDetectOption) {
        super(engine,layout,engineDetectOption);
        mDetectorType = MBCAiDetectorType_Skin;
        mRegisterOption = new MTSkinOption();
    }

    @Override
    protected void beforeDetect(MTAiEngineFrame image) {

    }

    @Override
    protected void afterDetect(MTAiEngineFrame image,MTAiEngineResult result) {

    }

    @Override
    protected void syncRegisterToDetect() {
        // Assigns the reference, not a copy, so later bit edits on mRegisterOption are also seen
        // through skinOption.
        if(mRegisterOption instanceof MTSkinOption){
            mDetectOption.skinOption = (MTSkinOption)mRegisterOption;
        }
    }

    @Override
    public long getOption() {
        if(mRegisterOption instanceof MTSkinOption){
            return ((MTSkinOption) mRegisterOption).option;
        }
        // -1 is returned only if mRegisterOption is no longer an MTSkinOption; the constructor
        // always installs one.
        return -1L;
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorSkin";
    }

    @Override
    public boolean registerModule() {
        // True only when the engine returns 0. The id 5 here must match the one in
        // unregisterModule, or the module cannot be released.
        return 0 == mEngine.registerModule(5,mRegisterOption,MteApplication.getInstance().getContext().getAssets());
    }

    @Override
    public boolean unregisterModule() {
        return 0 == mEngine.unregisterModule(5);
    }

    @Override
    public void setEngineConfig(String key,Object value) {
        if(MBCAI_SKIN_NEVUS_KEY.contentEquals(key) && value instanceof Boolean){
            boolean isEnable = ((Boolean) value).booleanValue();
            // A true request without a model counts as false. Example: with option 0 and the model
            // set, true gives 0 | 2 = 2 and raises mNeedRegister. A second true finds the 2 bit
            // already set and changes nothing.
            isEnable = isEnable && mHasSetModel;
            int enable = isEnable ? 1 : 0;
            // bit 2: nevus detection
            if(mRegisterOption instanceof MTSkinOption && enable != ((((MTSkinOption) mRegisterOption).option & 2L) != 0L ? 1 : 0)){
                ((MTSkinOption) mRegisterOption).option = enable > 0 ?
                        ((MTSkinOption) mRegisterOption).option | 2L :
                        ((MTSkinOption) mRegisterOption).option & (~2L);
                mNeedRegister = true;
            }
        }
    }

    @Override
    public void setModelFolderPath(String modelFolderPath) {
        // mHasSetModel is set right after the path is handed to the engine, with no check that the
        // file exists.
        String newSkinModelPath = modelFolderPath+"/NE.manis";
        mEngine.setSingleModelPath("MTAIENGINE_MODEL_SKIN_NEVUS",newSkinModelPath);
        mHasSetModel = true;
    }

    public void setFaceData(ArrayList<PointF[]> pointf) {
        // The points list is stored by reference. The 0x4000000 bit is set here and never cleared
        // in this class, and mNeedRegister is raised on every call, even when the bit was already
        // set.
        mDetectOption.facePointsList = pointf;
        if(mRegisterOption instanceof MTSkinOption){
            ((MTSkinOption) mRegisterOption).option =
                    ((MTSkinOption) mRegisterOption).option | 0x4000000L;
        }
        mNeedRegister = true;
    }
}
