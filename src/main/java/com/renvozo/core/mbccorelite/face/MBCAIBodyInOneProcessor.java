/*
 * Wraps one MBCAIEngine, bound at construction to the body-in-one detector type, and runs
 * body-in-one detection on either a NativeBitmap or an Android Bitmap. Callers set the model
 * folder with initModel, run detections, then free the engine with releaseProcessor. Both detect
 * methods turn on the bodyInOneEnable switch on every call and return a result only when it
 * carries a body.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneResult;

public class MBCAIBodyInOneProcessor {
    private static final String AI_BodyInOne_TAG = "AI_BodyInOne";

    /**
     * Engine owned by this processor; every method goes through it and releaseProcessor frees its
     * detector.
     */
    private MBCAIEngine mEngine;//引擎

    public MBCAIBodyInOneProcessor() {
        mEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_BodyInOne);
        // Log printing follows the global NativeJNIUtil.sPrintLog flag as it stands when the
        // processor is built.
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    /**
     * 直接拉起模型检测
     *
     * @param nativeBitmap 需要检测一体化的数据
     */
    public MTBodyInOneResult bodyInOneProcessor(NativeBitmap nativeBitmap) {
        // Null input is logged and answered with null rather than an exception, unlike initModel.
        if (nativeBitmap == null) {
            Log.e(AI_BodyInOne_TAG, "the originBitmap  is null");
            return null;
        }

        // The switch is set before each detection so body-in-one runs on this call whatever
        // options were set earlier.
        mEngine.getBodyInOneDetector().setEngineConfig("bodyInOneEnable", Boolean.TRUE);
        MTAiEngineResult mtAiEngineResult = mEngine.detectNativeBitmap(nativeBitmap, null);
        if (mtAiEngineResult != null) {
            final MTBodyInOneResult mtBodyInOneResult = mtAiEngineResult.bodyInOneResult;
            // A result without a body counts as no detection, so callers get either null or a
            // result whose body is non-null.
            if (mtBodyInOneResult != null && mtBodyInOneResult.body != null) {
                return mtBodyInOneResult;
            }
        }
        return null;
    }

    public void initModel(final String modelPath) {
        // A missing path throws instead of logging, so a bad setup fails at load time.
        if (modelPath == null) {
            throw new RuntimeException("bodyInOne modelPath is null");
        }
        //设置模型路径
        mEngine.setModelFolderPath(modelPath, MBCAiDetectorBase.MBCAiDetectorType_BodyInOne);
    }

    /**
     * @param originBitmap 需要检测一体化的图片
     */

    public MTBodyInOneResult processBodyInOne(Bitmap originBitmap) {
        if (originBitmap == null) {
            Log.e(AI_BodyInOne_TAG, "the originBitmap  is null");
            return null;
        }

        mEngine.getBodyInOneDetector().setEngineConfig("bodyInOneEnable", Boolean.TRUE);

        // Same flow as bodyInOneProcessor, with the Android Bitmap handed straight to
        // detectNativeBitmap.
        MTAiEngineResult mTAiEngineResult = mEngine.detectNativeBitmap(originBitmap, null);

        if (mTAiEngineResult != null) {
            final MTBodyInOneResult mtBodyInOneResult = mTAiEngineResult.bodyInOneResult;
            if (mtBodyInOneResult != null && mtBodyInOneResult.body != null) {
                return mtBodyInOneResult;
            }
        }
        return null;
    }

    /**
     * 释放资源
     */
    public void releaseProcessor() {
        mEngine.releaseDetector(false);
    }
}
