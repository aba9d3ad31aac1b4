/*
 * Wraps the face module of the AI engine. It keeps a registration option, an MTFaceOption, whose
 * 64-bit feature mask, mode and flags are edited through string-keyed setEngineConfig calls, and
 * every real change sets mNeedRegister. registerModule first tries to load the FR model from the
 * folder recorded by setModelFolderPath, then registers engine module 0. syncRegisterToDetect
 * copies the mask, the quality filter mode and the mesh flag into the per-detection option. Around
 * each detection, beforeDetect saves asyncFd and forces synchronous detection on a first frame;
 * afterDetect restores asyncFd and gives each face its own copy of the lip mask buffer.
 */
package com.renvozo.core.mbccorelite.face;

import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.core.mbccorelite.util.FileModelUtil;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MBCAiDetectorFace extends MBCAiDetectorBase
{
    /**
     * Keys matched by setEngineConfig. Every handled key needs a Boolean value; any other value
     * type leaves the option unchanged.
     */
    public static final String MBCAI_FACE_REFINE_KEY = "face_refineEnable";
    public static final String MBCAI_FACE_GENDER_KEY = "face_genderEnable";
    public static final String MBCAI_FACE_AGE_KEY = "face_ageEnable";
    public static final String MBCAI_FACE_RACE_KEY = "face_raceEnable";
    public static final String MBCAI_FACE_CHEEK_KEY = "face_cheekEnable";
    public static final String MBCAI_FACE_FR_KEY = "face_FREnable";
    public static final String MBCAI_FACE_PARSING_KEY = "face_parsing";
    public static final String MBCAI_FACE_ENABLE_KEY = "face_faceEnable";
    public static final String MBCAI_FACE_HEAD_KEY = "face_headEnable";
    public static final String MBCAI_FACE_POSE_KEY = "face_poseEstimateInterval";
    public static final String MBCAI_FACE_MASK_KEY = "face_maskEnable";
    public static final String MBCAI_FACE_VISIBLE_KEY = "face_visibleEnable";
    public static final String MBCAI_FACE_EAR_KEY = "face_earEnable";
    public static final String MBCAI_FACE_NECK_KEY = "face_neckEnable";
    public static final String MBCAI_FACE_JAW_KEY = "face_jawEnable";
    public static final String MBCAI_FACE_EMOTION_KEY = "face_emotionEnable";
    public static final String MBCAI_FACE_3DFA_KEY = "face_3DFA_Enable";
    public static final String MBCAI_FACE_VISIBILITY_REFINE_KEY = "visibilityRefine_Enable";

    /**
     * File name of the FR model inside the folder passed to setModelFolderPath, and also its key
     * in the checksum map.
     */
    private static final String KEY_FR = "mtface_fr.bin";

    /**
     * Becomes true only after setFRSingleModelPath hands the FR model to the engine; until then
     * the FR key can only clear its bit.
     */
    private boolean mHasSetFRModel = false;
    /**
     * Set by setNeckModelPath once both neck files exist; the neck key needs it to set bit 0x1000.
     */
    private boolean mHasSetNecklaceModel = false;
    /**
     * Set by setEmotionModelPath; the emotion key needs it to set bit 0x800.
     */
    private boolean mHasSetEmotionModel = false;
    private String mFRModelPath = "";
    /**
     * Cleared when the FR model check fails, so later setFRSingleModelPath calls skip the check
     * until setModelFolderPath is called again.
     */
    private boolean mHasSetFrModelPath = false;
    /**
     * Built lazily by getFRMD5 and shared by all instances; it maps a model file name to its
     * expected checksum.
     */
    private static Map<String, String> sFRMD5Map;

    public MBCAiDetectorFace(
            MeituAiEngine engine,
            int flag,
            MTAiEngineEnableOption enableOption)
    {
        super(engine, flag, enableOption);

        mDetectorType = MBCAiDetectorType_Face;
        mRegisterOption = new MTFaceOption();
        MTFaceOption option = (MTFaceOption) mRegisterOption;
        // Flag 0 gives mode 2 and flag 2 gives mode 6; any other flag keeps the default mode of
        // MTFaceOption.
        if (flag == 0) {
            option.mode = 2;
        }
        else if (flag == 2) {
            option.mode = 6;
        }

        option.faceQualityFilterMode = 1;
        // The new option has not been registered with the engine yet.
        mNeedRegister = true;
    }

    //将唇部遮罩数据拷贝到新的缓冲区
    @Override
    protected void afterDetect(MTAiEngineFrame frame, MTAiEngineResult outputValue) {
        // Restores the asyncFd value saved by beforeDetect. It runs before the null checks, so it
        // is restored even when the engine returns no faces.
        mDetectOption.faceOption.asyncFd = mLastAsyncFd;
        if (null == outputValue) return;
        if (null == outputValue.faceResult) return;
        if (null == outputValue.faceResult.faces) return;
        for (MTFace face : outputValue.faceResult.faces) {
            if (face.lipMaskData != null) {
                // put copies from the source's position to its limit and advances it, so the
                // source is rewound afterwards and the copy is flipped. For a 1024-byte mask at
                // position 0, the copy ends at position 1024, and flip leaves it at position 0
                // with limit 1024, ready to read. The face then holds this new direct buffer
                // instead of the one the engine returned.
                ByteBuffer newLipMaskData = ByteBuffer.allocateDirect(face.lipMaskData.capacity());
                newLipMaskData.rewind();
                newLipMaskData.put(face.lipMaskData);
                face.lipMaskData.rewind();
                newLipMaskData.flip();
                face.lipMaskData = newLipMaskData;
            }
        }
    }

    //记录检测前的asyncFd，检测后恢复
    private boolean mLastAsyncFd;

    @Override
    protected void beforeDetect(MTAiEngineFrame frame) {
        // Changes go to the detect option, not to the registration option. asyncFd is put back by
        // afterDetect, but the forced faceQualityFilterMode of 1 stays until syncRegisterToDetect
        // copies the registered value over it.
        MTFaceOption faceOption = mDetectOption.faceOption;
        mLastAsyncFd = faceOption.asyncFd;
        if (frame.firstFrame) {
            faceOption.faceQualityFilterMode = 1;
            faceOption.asyncFd = false;
        }
    }

    @Override
    public long getOption() {
        // Returns -1 only if the registration option is not an MTFaceOption.
        if (mRegisterOption instanceof MTFaceOption) {
            return ((MTFaceOption) mRegisterOption).option;
        }
        return -1;
    }

    /**
     * Clears every feature bit at once. mode, faceQualityFilterMode and meshGeneration keep their
     * values.
     */
    public void resetOption() {
        if (mRegisterOption instanceof MTFaceOption) {
            ((MTFaceOption) mRegisterOption).option = 0;
            mNeedRegister = true;
        }
    }

    @Override
    public String getDetectorName() {
        return "MBCAiDetectorFace";
    }

    @Override
    public void setEngineConfig(String key, Object data) {
        // Each block compares the requested state with its current bit and changes the mask and
        // mNeedRegister only when they differ, so repeating the same value causes no
        // re-registration. The blocks are plain ifs, so a key runs every block whose constant it
        // matches.
        if (MBCAI_FACE_REFINE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                // This mask holds two bits. The feature reads as on if either bit is set, enabling
                // sets both and disabling clears both. For example, with only 0x400000 set, a true
                // request changes nothing and a false request clears both bits.
                if (isEnable != ((option.option & 0xc00000L) != 0)) {

                    option.option = isEnable ? option.option | 0xc00000L :
                            option.option & (~0xc00000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_HEAD_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x800000000L) != 0)) {

                    option.option = isEnable ? option.option | 0x800000000L :
                            option.option & (~0x800000000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_ENABLE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 1L) != 0)) {

                    option.option = isEnable ? option.option | 1L :
                            option.option & (~1L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_GENDER_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x10L) != 0)) {

                    option.option = isEnable ? option.option | 0x10L :
                            option.option & (~0x10L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_AGE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x40000000L) != 0)) {

                    option.option = isEnable ? option.option | 0x40000000L :
                            option.option & (~0x40000000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_RACE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x20L) != 0)) {

                    option.option = isEnable ? option.option | 0x20L :
                            option.option & (~0x20L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_CHEEK_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x2000L) != 0)) {

                    option.option = isEnable ? option.option | 0x2000L :
                            option.option & (~0x2000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_CHEEK_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x2000L) != 0)) {

                    option.option = isEnable ? option.option | 0x2000L :
                            option.option & (~0x2000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_FR_KEY.contentEquals(key) && data instanceof Boolean) {
            // A true request becomes false until the FR model is loaded. setFRSingleModelPath runs
            // inside registerModule, so FR asked for before the first registration is dropped and
            // must be requested again.
            boolean isEnable = (boolean) data && mHasSetFRModel;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x10000L) != 0)) {

                    option.option = isEnable ? option.option | 0x10000L :
                            option.option & (~0x10000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_PARSING_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x8000000000L) != 0)) {

                    option.option = isEnable ? option.option | 0x8000000000L :
                            option.option & (~0x8000000000L);
                    mNeedRegister = true;
                }
            }
        }

        // Although this key is named as an interval, it is handled as a Boolean toggle of bit 4.
        if (MBCAI_FACE_POSE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 4L) != 0)) {

                    option.option = isEnable ? option.option | 4L :
                            option.option & (~4L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_MASK_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                //仅在模式1、2或开启精细化时支持
                boolean isSupported = (option.mode == 1
                        || option.mode == 2
                        || (option.option & 0xc00000L) != 0);
                boolean enableMask = isEnable && isSupported;
                if (enableMask != ((option.option & 0x8000L) != 0)) {

                    option.option = enableMask ? option.option | 0x8000L :
                            option.option & (~0x8000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_VISIBLE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 2L) != 0)) {

                    option.option = isEnable ? option.option | 2L :
                            option.option & (~2L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_EAR_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x400L) != 0)) {

                    option.option = isEnable ? option.option | 0x400L :
                            option.option & (~0x400L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_NECK_KEY.contentEquals(key) && data instanceof Boolean) {
            // The neck bit can be set only after setNeckModelPath succeeds. A request made earlier
            // is stored as off and has to be repeated.
            boolean isEnable = (boolean) data && mHasSetNecklaceModel;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x1000L) != 0)) {

                    option.option = isEnable ? option.option | 0x1000L :
                            option.option & (~0x1000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_VISIBILITY_REFINE_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x100000000L) != 0)) {

                    option.option = isEnable ? option.option | 0x100000000L :
                            option.option & (~0x100000000L);
                    mNeedRegister = true;
                }
            }
        }

        if (MBCAI_FACE_EMOTION_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data && mHasSetEmotionModel;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x800L) != 0)) {
                    option.option = isEnable ? option.option | 0x800L :
                            option.option & (~0x800L);
                    mNeedRegister = true;
                    // mMode comes from the base class. When it is 2, turning emotion on or off
                    // also switches the detect mode to 7 or 6, and that switch also sets
                    // mNeedRegister.
                    if (mMode == 2){
                        setFaceDetectMode(isEnable ? 7 : 6);
                    }
                }
            }
        }

        if (MBCAI_FACE_3DFA_KEY.contentEquals(key) && data instanceof Boolean) {
            boolean isEnable = (boolean) data;
            if (mRegisterOption instanceof MTFaceOption) {
                MTFaceOption option = (MTFaceOption) mRegisterOption;
                if (isEnable != ((option.option & 0x400000000L) != 0)) {

                    // The bit and meshGeneration always change together, and syncRegisterToDetect
                    // copies both into the detect option. In mMode 2 the detect mode follows them,
                    // 7 when on and 6 when off.
                    if (isEnable){
                        option.meshGeneration = true;
                        option.option = option.option | 0x400000000L;
                        if (mMode == 2){
                            setFaceDetectMode(7);
                        }
                    }else{
                        option.meshGeneration = false;
                        option.option = option.option & (~0x400000000L);
                        if (mMode == 2){
                            setFaceDetectMode(6);
                        }
                    }
                    mNeedRegister = true;
                }
            }
        }
    }

    /**
     * Both the manifest file and the XML file must exist before either path is given to the
     * engine. A failure is always logged; a success is logged only when mIsNeedPrintLog is set.
     * mNeedRegister is not set here.
     */
    public void setNeckModelPath(String modelDir) {
        String maniFile = modelDir + File.separatorChar + "MTNeck_ptr_model.manis";
        String xmlFile = modelDir + File.separatorChar + "neck_contain.xml";
        String errorMsg = "setNeckModelFolderPath: model file not exist!! path = " + maniFile;
        if (MBCAiDetectorBase.isFileExist(xmlFile) && MBCAiDetectorBase.isFileExist(maniFile)) {
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_NECK_CONFIG", xmlFile);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_NECK", maniFile);
            mHasSetNecklaceModel = true;
            if (!mIsNeedPrintLog) {
                return;
            }
            errorMsg = "setModelFolderPath: 设置项链模型 成功！！";
        }
        Log.e("MBCAiDetectorBase", errorMsg);
    }

    /**
     * Same rules as setNeckModelPath, for the single emotion model file.
     */
    public void setEmotionModelPath(String modelFolder) {
        String modelPath = modelFolder + File.separatorChar + "mtface_fa_medium.bin";
        String errorMsg = "setEmotionModelPath: model file not exist!! path = " + modelPath;
        if (MBCAiDetectorBase.isFileExist(modelPath)) {
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_FA_MEDIUM", modelPath);
            mHasSetEmotionModel = true;
            if (!mIsNeedPrintLog) {
                return;
            }
            errorMsg = "setEmotionModelPath: 设置实时表情识别模型 成功！！";
        }
        Log.e("MBCAiDetectorBase", errorMsg);
    }

    /**
     * Only records the folder. The FR model is checked and loaded later, by setFRSingleModelPath
     * during registerModule.
     */
    @Override
    public void setModelFolderPath(String modelFolderPath) {
        mFRModelPath = modelFolderPath;
        mHasSetFrModelPath = true;
    }

    private static Map<String,String> getFRMD5(){
         // Rebuilt if the map is null or empty, so callers always get the FR entry.
         if (sFRMD5Map == null || sFRMD5Map.isEmpty()){
             sFRMD5Map = new HashMap<>(1);
             sFRMD5Map.put(KEY_FR,"3cc6bb072e96cadbb1a123bfb16e9c4d");
         }
         return sFRMD5Map;
    }

    public void setFRSingleModelPath() {
        // Runs only when a folder has been recorded and the FR model is not loaded yet, so after
        // one success any further call does nothing.
        if (mHasSetFrModelPath && mHasSetFRModel == false) {
            String logMessage = "setFaceModelFolderPath: model file not exist!! path = " + mFRModelPath + File.separator + KEY_FR;
            // Passes the folder and the checksum map to FileModelUtil; the engine gets the path
            // only if that check passes.
            if (FileModelUtil.isDependModelExists(mFRModelPath, getFRMD5())) {
                mEngine.setSingleModelPath("MTAIENGINE_MODEL_FACE_FR", mFRModelPath + File.separator + KEY_FR);
                mHasSetFRModel = true;
                // The loaded model has to be registered before the FR bit can take effect.
                mNeedRegister = true;
                if (!mIsNeedPrintLog) {
                    return;
                }
                logMessage = "setModelFolderPath: 设置FR模型 成功！！";
            } else {
                mHasSetFrModelPath = false;
            }
            Log.e("MBCAiDetectorBase", logMessage);
        }
    }

    public void setFaceDetectMode(int mode) {
        if (mRegisterOption instanceof MTFaceOption) {
            MTFaceOption option = (MTFaceOption) mRegisterOption;
            // Setting the current mode again is a no-op and does not set mNeedRegister.
            if (option.mode != mode) {
                option.mode = mode;
                mNeedRegister = true;
                Log.e("MBCAiDetectorBase", "setFaceDetectMode: 外部设置人脸检测模式：" + mode);
            }
        }
    }

    /**
     * Does not set mNeedRegister. The value reaches the detect option only when
     * syncRegisterToDetect copies it.
     */
    public void setFaceQualityFilterMode(int faceQualityFilterMode) {
        if (mRegisterOption instanceof MTFaceOption) {
            ((MTFaceOption) mRegisterOption).faceQualityFilterMode = faceQualityFilterMode;
            if (mIsNeedPrintLog) {
                Log.e("MBCAiDetectorBase", "faceQualityFilterMode = " + faceQualityFilterMode);
            }
        }
    }

    @Override
    public boolean registerModule()
    {
        // The FR model has to be loaded before registration, so that it is part of the registered
        // module. The result is true only when the engine returns 0.
        setFRSingleModelPath();
        return mEngine.registerModule(0, mRegisterOption,
                MteApplication.getInstance().getContext().getAssets())==0;
    }

    @Override
    public boolean unregisterModule()
    {
        // Leaves the face module registered and always reports false.
        if (mIsNeedPrintLog){
            Log.e("MBCAiDetectorBase", "unregisterFace do not unregister");
        }
        return false;
    }

    @Override
    protected void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTFaceOption) {
            MTFaceOption targetOption = (MTFaceOption)mRegisterOption;
            MTFaceOption option = mDetectOption.faceOption;
            // Overwrites the whole detect mask, unlike the hand detector, which ORs into it. Bits
            // cleared in the registration option are therefore cleared in detection too.
            option.option = targetOption.option;
            option.faceQualityFilterMode = targetOption.faceQualityFilterMode;
            option.meshGeneration = targetOption.meshGeneration;
            if (mIsNeedPrintLog){
                Log.e("MBCAiDetectorBase","syncRegisterToDetect:同步注册人脸 enableDetectFace = "
                    + Long.toBinaryString(mDetectOption.faceOption.option)
                    +",registerOption.option = "
                    +Long.toBinaryString(targetOption.option));
            }
        }
    }

    public int getFaceDetectMode() {
        // The constructor always stores an MTFaceOption in mRegisterOption, and this cast relies
        // on that.
        return ((MTFaceOption) mRegisterOption).mode;
    }
}
