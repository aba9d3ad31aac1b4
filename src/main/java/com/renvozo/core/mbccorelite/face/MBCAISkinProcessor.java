/*
 * Detects nevi on the faces of one image through an MBCAIEngine set up for the skin detector type.
 * Each processNevus overload hands the engine one landmark array per face from FaceData, switches
 * on the nevus stage and runs detection. The Bitmap and NativeBitmap overloads are otherwise the
 * same. The static ProcessNevus helpers create an instance, load models from the "SegmentModel"
 * folder, detect and release, so no engine outlives the call.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;

import java.util.ArrayList;

public class MBCAISkinProcessor {
    private static final String Log_TAG = "AI_Skin";
    private MBCAIEngine mEngine = null;

    public MBCAISkinProcessor() {
        mEngine = new MBCAIEngine(0,MBCAiDetectorBase.MBCAiDetectorType_Skin);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    public static MTSkinResult ProcessNevus(Bitmap originBitmap, FaceData faceData) {
        MBCAISkinProcessor skinProcessor = new MBCAISkinProcessor();
        skinProcessor.initModel("SegmentModel");
        MTSkinResult rtResult = skinProcessor.processNevus(originBitmap,faceData);
        skinProcessor.releaseProcessor();
        return rtResult;
    }


    public static MTSkinResult ProcessNevus(NativeBitmap originBitmap, FaceData faceData) {
        MBCAISkinProcessor skinProcessor = new MBCAISkinProcessor();
        skinProcessor.initModel("SegmentModel");
        MTSkinResult rtResult = skinProcessor.processNevus(originBitmap,faceData);
        skinProcessor.releaseProcessor();
        return rtResult;
    }


    /**
     * Landmarks come from getFaceLandmarkPercentWithPoint with 2 as its second argument, one array
     * per face index from 0 to getFaceCount() - 1.
     */
    private void setFaceData(FaceData faceData) {
        if (faceData == null) {
            Log.e(Log_TAG, "skin nevus faceData is null");
        }

        // With no faces the engine is given an empty list, so no earlier face data stays in
        // place.
        if (faceData.getFaceCount() < 1) {
            mEngine.getSkinDetector().setFaceData(new ArrayList<PointF[]>());
            return;
        }

        ArrayList<PointF[]> landMarks = new ArrayList<>();

        for (int i = 0; i < faceData.getFaceCount(); i++) {
            // clone gives the engine a separate array, though the PointF objects inside it are
            // still the ones FaceData holds.
            PointF[] landmark = faceData.getFaceLandmarkPercentWithPoint(i, 2).clone();
            landMarks.add(landmark);
        }

        mEngine.getSkinDetector().setFaceData(landMarks);

    }

    /**
     * A null path throws a RuntimeException, whereas the null checks in processNevus log and
     * return null.
     */
    public void initModel(String modelPath) {
        if (modelPath == null) {
            throw new RuntimeException("skin neuvs modelPath is null");
        }

        mEngine.setModelFolderPath(modelPath,MBCAiDetectorBase.MBCAiDetectorType_Skin);
    }

    public MTSkinResult processNevus(Bitmap originBitmap, FaceData faceData) {
        if (originBitmap == null || faceData == null) {
            Log.e(Log_TAG, "the originBitmap or faceData is null");
            return null;
        }

        // Face data is set again on every call, with an empty list when there are no faces, so
        // landmarks from an earlier image are replaced before this detection.
        setFaceData(faceData);
        mEngine.getSkinDetector().setEngineConfig("skinNevusEnable", true);

        MTAiEngineResult s_result = mEngine.detectNativeBitmap(originBitmap, null);
        // A result whose skins field is null counts as no result, so callers get either null or an
        // MTSkinResult with skins set.
        if (s_result != null && s_result.skinResult != null && s_result.skinResult.skins != null) {
            return s_result.skinResult;
        } else {
            return null;
        }
    }

    public MTSkinResult processNevus(NativeBitmap originBitmap, FaceData faceData) {
        if (originBitmap == null || faceData == null) {
            Log.e(Log_TAG, "the originBitmap or faceData is null");
            return null;
        }

        setFaceData(faceData);
        mEngine.getSkinDetector().setEngineConfig("skinNevusEnable", true);

        MTAiEngineResult s_result = mEngine.detectNativeBitmap(originBitmap, null);
        if (s_result != null && s_result.skinResult != null && s_result.skinResult.skins != null) {
            return s_result.skinResult;
        } else {
            return null;
        }
    }
    public void releaseProcessor() {
        mEngine.releaseDetector(false);
    }
}
