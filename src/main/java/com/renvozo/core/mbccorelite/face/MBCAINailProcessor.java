/*
 * Runs nail detection on a single image through an MBCAIEngine created in mode 0 with only a nail
 * detector. initModel must give the model folder before processing, and a null path throws. Each
 * processNail call enables the nail config, runs one detection with registration on the calling
 * thread, and returns the hand result only when it contains nails. releaseNailProcessor releases
 * the detectors on the calling thread.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandResult;

/**
 * 美甲样式接口类
 */

public class MBCAINailProcessor {
    private static final String NAIL_TAG = "AI_Nail";

    private MBCAIEngine mEngine;

    public MBCAINailProcessor() {
        mEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_Nail);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    public void initModel(String path) {
        if (path == null) {
            throw new RuntimeException("nail modelPath is null");
        }
        mEngine.setModelFolderPath(path, MBCAiDetectorBase.MBCAiDetectorType_Nail);
    }

    public MTHandResult processNail(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e(NAIL_TAG, "the originBitmap  is null");
            return null;
        }
        // Resets the nail detector's option before enabling nails again; the NativeBitmap overload
        // skips this reset.
        mEngine.getNailDetector().resetDetectOption();
        mEngine.getNailDetector().setEngineConfig("nailEnable", true);
        // Passing null as the result lets the engine build a new result; detectNativeBitmap
        // registers the nail model on this thread before running.
        MTAiEngineResult mAiEngineResult = mEngine.detectNativeBitmap(bitmap, null);
        // A null result, missing hand result, or missing nail data all collapse to null for the
        // caller.
        if (mAiEngineResult == null || mAiEngineResult.handResult == null || mAiEngineResult.handResult.nails == null) {
            return null;
        }
        return mAiEngineResult.handResult;
    }

    public MTHandResult processNail(NativeBitmap bitmap) {
        if (bitmap == null) {
            Log.e(NAIL_TAG, "the originBitmap  is null");
            return null;
        }
        mEngine.getNailDetector().setEngineConfig("nailEnable", true);
        MTAiEngineResult mAiEngineResult = mEngine.detectNativeBitmap(bitmap, null);
        if (mAiEngineResult == null || mAiEngineResult.handResult == null || mAiEngineResult.handResult.nails == null) {
            return null;
        }
        return mAiEngineResult.handResult;
    }

    public void releaseNailProcessor() {
        // false runs the release immediately on the caller's thread instead of queueing it.
        mEngine.releaseDetector(false);
    }

}
