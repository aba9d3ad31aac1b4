/*
 * Runs neck wrinkle detection on one image through an MBCAIEngine built for the wrinkle detector
 * type. A caller can use the static NeckWrinkleProcessor, which creates an instance, sets the
 * model paths, runs detection and releases the engine in one call. A caller can also drive an
 * instance in the same order: initModel, then processor, then releaseProcessor. Before each run,
 * detection switches on the face, skin segmentation and neck wrinkle stages together.
 */
package com.renvozo.core.mbccorelite.face;

import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionRTResult;

public class MBCAINeckWrinkleProcessor {
    private MBCAIEngine mEngine = null;
    private static final String AI_NeckWrinkle_TAG = "AI_NeckWrinkle";

    public MBCAINeckWrinkleProcessor() {
        mEngine = new MBCAIEngine(0,MBCAiDetectorBase.MBCAiDetectorType_Wrinkle);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    /**
     * Returns null when any argument is null. Each call builds and releases its own engine, so
     * nothing is kept between calls.
     */
    public static MTWrinkleDetectionRTResult NeckWrinkleProcessor(NativeBitmap originBitmap, String neckModelPath, String wrinkleModelFolderPath) {
        if (originBitmap == null || neckModelPath == null || wrinkleModelFolderPath == null) {
            Log.e(AI_NeckWrinkle_TAG, "the originBitmap or neckModelPath is null");
            return null;
        }

        MBCAINeckWrinkleProcessor neckWrinkleProcessor = new MBCAINeckWrinkleProcessor();
        neckWrinkleProcessor.initModel(neckModelPath,wrinkleModelFolderPath);
        MTWrinkleDetectionRTResult rtResult = neckWrinkleProcessor.processor(originBitmap);
        neckWrinkleProcessor.releaseProcessor();
        return rtResult;
    }

    public void initModel(String neckModelPath, String wrinkleModelFolderPath) {
        if (neckModelPath == null || wrinkleModelFolderPath == null) {
            throw new RuntimeException("photo NeckWrinkle modelPath is null");
        }

        // The skin segmentation model path is fixed relative to the "SegmentModel" folder, while
        // the other two paths come from the caller.
        mEngine.getPhotoSegDetector().setSkinModelFolderPath("SegmentModel" + "/"+"PhotoSkin.manis");
        mEngine.getFaceDetector().setNeckModelPath(neckModelPath);
        mEngine.getWrinkleDetector().setNeckWrinkleModelFolderPath(wrinkleModelFolderPath);

    }

    public MTWrinkleDetectionRTResult processor(NativeBitmap originBitmap) {
        if (originBitmap == null) {
            Log.e(AI_NeckWrinkle_TAG, "the originBitmap  is null");
            return null;
        }

        mEngine.getFaceDetector().setEngineConfig("face_faceEnable", true);
        // The mask size follows the input, so a 1080 by 1920 image asks for a 1080 by 1920 skin
        // mask.
        mEngine.getPhotoSegDetector().setMaskSize(originBitmap.getWidth(), originBitmap.getHeight());
        mEngine.getPhotoSegDetector().setEngineConfig("skinEnable", true);

        mEngine.getWrinkleDetector().setEngineConfig("wrinkleNeckEnable", true);

        // Null is returned both when the engine gives no result and when the result has no wrinkle
        // part.
        MTAiEngineResult s_result = mEngine.detectNativeBitmap(originBitmap, null);
        if (s_result != null && s_result.wrinkleDetectionRTResult != null) {

            return s_result.wrinkleDetectionRTResult;

        }
        return null;
    }

    public void releaseProcessor() {
        mEngine.releaseDetector(false);
    }

}
