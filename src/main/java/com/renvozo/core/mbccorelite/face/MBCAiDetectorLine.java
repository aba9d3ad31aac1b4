/*
 * Drives line sketch (csketch) as engine module 11 through its own MTCsketchOption.
 * setModelFolderPath requires a body and a face model. setEngineConfig switches the four low
 * option bits on or off together, after a model is set, and flags re-registration.
 * setLineDetectNeedDatas stores face points, masks and sketch parameters, and syncRegisterToDetect
 * copies them with the option bits into the detect option. The data must therefore be set before a
 * sync for a detection to use it.
 */
package com.renvozo.core.mbccorelite.face;

import android.content.res.AssetManager;
import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTCsketchModule.MTCsketchOption;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.io.File;
import java.util.ArrayList;

public class MBCAiDetectorLine extends MBCAiDetectorBase {
    public static final String MBCAI_LINE_KEY = "lineEnable";

    // 线稿相关扩展配置
    private ArrayList<PointF[]> mFacePointsList;
    /**
     * These hold the references passed to setLineDetectNeedDatas. Until the first call they are
     * null or zero, and those defaults are what a sync copies.
     */
    private MTAiEngineImage mHalfBodyMask;
    private MTAiEngineImage mHairMask;
    private int mCsketchDoPicNoFace;
    private int mCsketchDoContour;
    private float mCsketchHairSparseCoeffi;
    private float mCsketchBodySparseCoeffi;

    public MBCAiDetectorLine(MeituAiEngine engine, int detectorMode, MTAiEngineEnableOption detectOption) {
        super(engine, detectorMode, detectOption);

        // 识别算法类型
        mDetectorType = MBCAiDetectorType_Line;

        mRegisterOption = new MTCsketchOption();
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
        return "MBCAiDetectorLine";
    }

    @Override
    public void setModelFolderPath(String folderPath) {
        String bodyNetFileName = folderPath + File.separatorChar + "body_net.manis";
        String faceNetFileName = folderPath + File.separatorChar + "face_net.manis";

        // Both files must exist, yet the failure log names only the body model path.
        if (isFileExist(bodyNetFileName) && isFileExist(faceNetFileName)) {
            // 设置模型路径
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_CSKETCH_BODY", bodyNetFileName);
            mEngine.setSingleModelPath("MTAIENGINE_MODEL_CSKETCH_FACE", faceNetFileName);

            mHasSetModel = true;
            if (mIsNeedPrintLog) Log.e("MBCAiDetectorBase", "setModelFolderPath: 设置线稿模型 成功！！");
        } else {
            Log.e("MBCAiDetectorBase", "setModelFolderPath: model file not exist!! path = " + bodyNetFileName);
        }
    }

    @Override
    public void setEngineConfig(String key, Object config) {
        // Calls with other keys or non-Boolean values are ignored.
        if (MBCAI_LINE_KEY.contentEquals(key) && config instanceof Boolean) {
            boolean newEnable = (boolean) config;

            // 保证默认置为假，即使最终检测时置为真，也不传给底层引擎
            if (newEnable && mHasSetModel) {
                newEnable = true;
            } else {
                newEnable = false;
            }

            MTAiEngineOption engineOption = mRegisterOption;
            // The toggle applies only when the register option is an MTCsketchOption.
            if (engineOption instanceof MTCsketchOption) {
                MTCsketchOption csketchOption = (MTCsketchOption) engineOption;

                // Only bit value 1 decides the current state, but the change covers all four low
                // bits. For example, 0 on enable becomes 0xf, and 0x1f on disable becomes 0x10.
                boolean hasEnabled = ((csketchOption.option & 1L) != 0);

                // A request matching the current state is a no-op and does not trigger
                // re-registration.
                if (newEnable != hasEnabled) {
                    // 开关时同时处理低 4 位的线稿类型
                    if (newEnable) {
                        csketchOption.option = csketchOption.option | 0xfL;
                    } else {
                        csketchOption.option = csketchOption.option & ~0xfL;
                    }

                    if (mIsNeedPrintLog) Log.e("MBCAiDetectorBase", "setEngineConfig: 线稿开关变化：" + hasEnabled + " ----> " + newEnable);

                    // 需要重新注册
                    mNeedRegister = true;
                }
            }
        }
    }

    /**
     * 设置检测识别数据
     *
     * @param facePointsList            人脸点集合
     * @param halfBodyMask              半身mask
     * @param hairMask                  头发mask
     * @param csketchDoPicNoFace        无人脸时的线稿处理参数
     * @param csketchDoContour          线稿轮廓参数
     * @param csketchHairSparseCoeffi   线稿头发密度
     * @param csketchBodySparseCoeffi   线稿身体密度
     */
    public void setLineDetectNeedDatas(ArrayList<PointF[]> facePointsList,
                                MTAiEngineImage halfBodyMask,
                                MTAiEngineImage hairMask,
                                int csketchDoPicNoFace,
                                int csketchDoContour,
                                float csketchHairSparseCoeffi,
                                float csketchBodySparseCoeffi) {
        // Each argument replaces the stored value, and nulls are kept as given. The objects are
        // stored by reference, not copied.
        mFacePointsList = facePointsList;
        mHalfBodyMask = halfBodyMask;
        mHairMask = hairMask;
        mCsketchDoPicNoFace = csketchDoPicNoFace;
        mCsketchDoContour = csketchDoContour;
        mCsketchHairSparseCoeffi = csketchHairSparseCoeffi;
        mCsketchBodySparseCoeffi = csketchBodySparseCoeffi;
    }

    @Override
    public void syncRegisterToDetect() {
        MTAiEngineOption engineOption = mRegisterOption;
        if (engineOption instanceof MTCsketchOption) {
            MTCsketchOption faceOption = (MTCsketchOption) engineOption;

            // The OR only adds the register bits, so bits already set in the detect option's
            // csketchOption are kept.
            mDetectOption.csketchOption.option |= faceOption.option;
            // The stored data is copied on every sync, so each detection uses the last values
            // given to setLineDetectNeedDatas.
            mDetectOption.facePointsList = mFacePointsList;

            mDetectOption.halfBodyMask = mHalfBodyMask;
            mDetectOption.hairMask = mHairMask;
            // The sketch parameters go into the detect option's csketchOption, not the register
            // option.
            mDetectOption.csketchOption.csketchDoPicNoFace = mCsketchDoPicNoFace;
            mDetectOption.csketchOption.csketchDoContour = mCsketchDoContour;
            mDetectOption.csketchOption.csketchHairSparseCoeffi = mCsketchHairSparseCoeffi;
            mDetectOption.csketchOption.csketchBodySparseCoeffi = mCsketchBodySparseCoeffi;
        }
    }

    @Override
    public boolean registerModule() {
        MeituAiEngine mtAiEngine = mEngine;
        MTAiEngineOption option = mRegisterOption;

        // The engine receives the app's AssetManager from the MteApplication singleton.
        AssetManager assetManager = MteApplication.getInstance().getContext().getAssets();
        // 11: 线稿模块
        int retcode = mtAiEngine.registerModule(11, option, assetManager);

        return (retcode == 0);
    }

    @Override
    public boolean unregisterModule() {
        int retCode = mEngine.unregisterModule(11);
        return (retCode == 0);
    }

    @Override
    public long getOption() {
        MTAiEngineOption engineOption = mRegisterOption;
        if (engineOption instanceof MTCsketchOption) {
            return ((MTCsketchOption) engineOption).option;
        }
        // -1 means the register option is not an MTCsketchOption.
        return -1;
    }
}
