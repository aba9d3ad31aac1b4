/*
 * Runs photo clothing segmentation through an MBCAIEngine bound to the PhotoClothSeg detector type
 * and returns the cloth segment from the engine's segment result. clothProcessor is a one-shot
 * helper that builds a processor, loads the model, runs one detection and releases the engine
 * before returning, so each call pays the full setup cost. An instance can instead be kept for
 * repeated work: initModel, then processor as often as needed, then releaseProcessor.
 */
package com.renvozo.core.mbccorelite.face;

import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;

public class MBCAIClothProcessor {

    private static final String AI_CLoth_TAG = "AI_Cloth";
    private MBCAIEngine mEngine;//引擎

    public MBCAIClothProcessor() {
        mEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_PhotoClothSeg);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    /**
     * Returns null before any engine is created when either argument is missing.
     */
    public static MTSegment clothProcessor(NativeBitmap nativeBitmap, final String modelPath) {
        if (nativeBitmap == null || modelPath == null) {
            Log.e(AI_CLoth_TAG, "the originBitmap or modelpath is null");
            return null;
        }
        MBCAIClothProcessor aiClothProcessor = new MBCAIClothProcessor();
        aiClothProcessor.initModel(modelPath);
        // The segment is taken before releaseProcessor runs on the temporary processor.
        final MTSegment mtSegment = aiClothProcessor.processor(nativeBitmap);

        //释放cloth的引擎资源
        aiClothProcessor.releaseProcessor();
        return mtSegment;
    }

    public void initModel(final String modelPath) {
        if (modelPath == null) {
            throw new RuntimeException("photo cloth seg modelPath is null");
        }
        // The path goes to the photo segment detector's cloth folder rather than through the
        // engine-wide setModelFolderPath used by the other processors.
        mEngine.getPhotoSegDetector().setClothModelFolderPath(modelPath);
    }

    /**
     * * @param nativeBitmap 需要检测衣服的图片
     * <p>
     * 注意：该api没有做内部的数据线程同步，需要外部自己保证。
     */

    public MTSegment processor(NativeBitmap nativeBitmap) {

        if (nativeBitmap == null) {
            Log.e(AI_CLoth_TAG, "the originBitmap  is null");
            return null;
        }

        // The cloth switch is turned on before every detection, not once at setup.
        mEngine.getPhotoSegDetector().setEngineConfig("clothEnable", Boolean.TRUE);

        MTAiEngineResult mTAiEngineResult = mEngine.detectNativeBitmap(nativeBitmap, null);
        if (mTAiEngineResult != null) {
            final MTSegmentResult mtSegmentResult = mTAiEngineResult.segmentResult;
            // clothSegment is returned as is and may itself be null; there is no further check as
            // in the body-in-one processor.
            if (mtSegmentResult != null) {
                return mtSegmentResult.clothSegment;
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
