/*
 * Configures the body module of a shared AI engine, registered under id 3, for two features kept
 * as bits in one MTBodyOption: 4 for contour and 2 for pose. The two-argument setModelFolderPath
 * pushes model paths to the engine and records that they are set. setEngineConfig turns a feature
 * bit on only if its models were recorded, and flags mNeedRegister on any change.
 * syncRegisterToDetect hands the same option object to the detect options.
 */
package com.renvozo.core.mbccorelite.face;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.io.File;

public class MBCAiDetectorBodyContour extends MBCAiDetectorBase {
    public static final String MBCAI_BODY_CONTOUR_KEY = "bodyContourEnable";
    public static final String MBCAI_BODY_POSE_KEY = "bodyPoseEnable";

    public static final String KEY_BODY_SKELETON_POSE = "realtime2.2.1.0_pose_5ae2.manis";
    public static final String KEY_BODY_SKELETON_RCNN = "realtime2.0.0.0_96_detectionA_6eb2.manis";
    public static final String KEY_BODY_SKELETON_RPN  = "realtime2.0.0.0_96_detectionB_66d5.manis";

    /**
     * Set by the pose path setter; it gates the pose bit in setEnable the way the inherited
     * mHasSetModel gates the contour bit.
     */
    public boolean mHasSetPosePath = false;

    public MBCAiDetectorBodyContour(MeituAiEngine engine, int detectorGroup, MTAiEngineEnableOption detectOption) {
        super(engine, detectorGroup, detectOption);
        mDetectorType = MBCAiDetectorType_BodyContour;
        mRegisterOption = new MTBodyOption();
    }

    @Override
    public boolean registerModule() {
        // Returns true only when the engine reports 0; any other code counts as failure.
        int nRet = mEngine.registerModule(3, mRegisterOption, MteApplication.getInstance().getContext().getAssets());
        return nRet == 0;
    }

    @Override
    public boolean unregisterModule() {
        int nRet = mEngine.unregisterModule(3);
        return nRet == 0;
    }

    @Override
    public long getOption() {
        // Returns the raw bit set, for example 6 when both contour and pose are on, or -1 if the
        // register option is not an MTBodyOption.
        if (mRegisterOption instanceof MTBodyOption) {
            return ((MTBodyOption) mRegisterOption).option;
        } else {
            return -1;
        }
    }

    @Override
    public void setEngineConfig(String itemName, Object value) {
        // 4: body contour flag, 2: body pose flag
        long FlagMask = 0;
        // Any other key returns without touching the option.
        if(MBCAI_BODY_CONTOUR_KEY.contentEquals(itemName)){
            FlagMask = 4L;
        } else if (MBCAI_BODY_POSE_KEY.contentEquals(itemName)){
            FlagMask = 2L;
        } else {
            return;
        }

        setEnable(value, FlagMask);
    }

    @Override
    public void setModelFolderPath(String folderPath) {

    }

    /**
     * Type 4 routes to the pose model setter and 5 to the contour one; any other type does
     * nothing, and the one-argument override above sets no paths.
     */
    public void setModelFolderPath(String folderPath, @MBCAiDetectorType int type){
        switch (type){
            case 4:
                setBodyPoseModelFolderPath(folderPath);
                break;

            case 5:
                setBodyContourModelFolderPath(folderPath);
                break;

            default:
                break;
        }
    }

    private void setBodyContourModelFolderPath(String folderPath){
        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_CONTOUR38_A",
                "model/ct_detectA.manis"
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_CONTOUR38_B",
                "model/ct_detectB.manis"
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_CONTOUR38_P_REALTIME",
                "model/ct_pose.manis"
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_CONTOUR38_REALTIME",
                "model/ct_contour.manis"
        );
        // Lets setEnable switch on the contour bit; until this runs, a true contour request is
        // forced to off.
        mHasSetModel = true;
    }

    private void setBodyPoseModelFolderPath(String folderPath){
        mHasSetPosePath = true;

        // Each model file is joined to the folder with the platform separator, so a folder of
        // /data/m gives /data/m/ followed by the file name.
        String model_poseRPN = folderPath + File.separator + KEY_BODY_SKELETON_POSE;
        String model_poseA = folderPath + File.separator + KEY_BODY_SKELETON_RCNN;
        String model_poseB = folderPath + File.separator + KEY_BODY_SKELETON_RPN;
        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_POSE",
                model_poseRPN
        );

        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_POSE_A",
                model_poseA
        );
        mEngine.setSingleModelPath(
                "MTAIENGINE_MODEL_BODY_POSE_B",
                model_poseB
        );
    }

    /**
     * Non-Boolean values are ignored. The requested state is ANDed with the matching has-model
     * flag and then compared with the current bit, so only a real change edits the option.
     * Example: with option 2, models set and a true contour request, bIsSet is 0 and bOn is 1, so
     * option becomes 6.
     */
    private void setEnable(Object value, long FlagMask) {
        if (value instanceof Boolean) {
            boolean bCanUse = false;
            if(FlagMask == 4L){
                bCanUse = mHasSetModel;
            } else {
                bCanUse = mHasSetPosePath;
            }

            int bOn = (((Boolean) value) && bCanUse) ? 1 : 0;

            if (mRegisterOption instanceof MTBodyOption) {
                MTBodyOption tempOption = (MTBodyOption) mRegisterOption;
                int bIsSet = (tempOption.option & FlagMask) == 0 ? 0 : 1;
                if (bOn != bIsSet) {
                    if (bOn == 1) {
                        tempOption.option |= FlagMask;
                        if(FlagMask == 2L){
                            // Smoothing values are written only when pose turns on; turning pose
                            // off leaves them as they were.
                            tempOption.smooth_sigma = 60.0f;
                            tempOption.smooth_type = 1;
                        }
                    } else {
                        tempOption.option &= ~FlagMask;
                    }

                    // Asks for re-registration with the changed option; requests that match the
                    // current state skip this.
                    mNeedRegister = true;
                }
            }
        }
    }

    @Override
    protected void syncRegisterToDetect() {
        if (mRegisterOption instanceof MTBodyOption) {
            // Shares the same object rather than a copy, so later bit edits also show up in the
            // detect option.
            mDetectOption.bodyOption = (MTBodyOption) mRegisterOption;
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
        return "MBCAiDetectorBodyContour";
    }
}
