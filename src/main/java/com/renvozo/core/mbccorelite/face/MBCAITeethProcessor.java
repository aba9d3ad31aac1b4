/*
 * Finds faces with an open mouth and runs a two-pass teeth effect on them through an MBCAIEngine
 * set up for the teeth detector type. getTeethArray works from FaceData alone and needs no engine.
 * With the engine, initModel sets the model folder, and calssifyTeethLevel passes landmarks and
 * runs classification only, returning the levels. processAITeeth then runs only the refine stage
 * with those levels and writes the result back into the input bitmap. releaseTeethProcessor ends
 * the use of the engine.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;

import java.util.ArrayList;

public class MBCAITeethProcessor {
    private MBCAIEngine mEngine = null;
    private static final String TEETH_TAG = "AI_TEETH";

    // 牙齿处理级别表示: 0不处理; 1轻度处理; 2重度处理
    public static final int EFFECT_TYPE_NOTHING = 0;
    public static final int EFFECT_TYPE_LIGHT = 1;
    public static final int EFFECT_TYPE_SEVERE = 2;

    public MBCAITeethProcessor() {
        mEngine = new MBCAIEngine(0,MBCAiDetectorBase.MBCAiDetectorType_Teeth);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }
    
    /**
     * Plain Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    private static float calDistance(PointF p1,PointF p2){
        return (float)Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y));
    }

    public static ArrayList<Integer> getTeethArray(FaceData faceData) {
       return getTeethArray(faceData, true);
    }

    /**
     * Returns the indices of faces judged to have an open mouth, in face order. A null faceData
     * gives an empty list, never null.
     */
    public static ArrayList<Integer> getTeethArray(FaceData faceData, boolean isTeethChecking) {
        ArrayList<Integer> array = new ArrayList<Integer>();
        if ( faceData == null ) {
            Log.e(TEETH_TAG, "getTeethArray the faceData is null");
            return array;
        }
        for (int i=0;i<faceData.getFaceCount();i++) {
            // 取上下嘴唇的内侧
            PointF[] landMark = faceData.getFaceLandmark(i,2);
            PointF pt1 = landMark[98];
            PointF pt2 = landMark[102];
            PointF tp1 = landMark[100];
            PointF tp2 = landMark[104];
            //计算嘴部宽度与嘴部/内侧上下距离，如果二者比值 > 1/10，则认定人脸张大嘴
            float mouseSlotLenth = calDistance(pt1, pt2);
            float mouseHeightLength = calDistance(tp1, tp2);
            // If both width points coincide, the division gives Infinity or NaN, and neither
            // passes the range test below, so that face is skipped.
            float checkValue = mouseHeightLength/ mouseSlotLenth;
            // Example: a mouth width of 100 with an inner height of 20 gives 0.2 and passes. A
            // height of 60 gives 0.6 and fails, and so does a height of 8, giving 0.08.
            if ((checkValue > 0.1f) && (checkValue < 0.5f)) {
                if(isTeethChecking) {
                    //验证当前人脸是否露齿，无可见度数据时不做过滤
                    float[] teethConfidence = faceData.getFacePointVisibilities(i);
                    // The length test needs at least 118 values, more than the highest index of
                    // 109 used below. A null or shorter array skips the filter and keeps the face.
                    if (teethConfidence != null && teethConfidence.length >= 108 + 10) {
                        int[] teethIndex = {98, 99, 100, 101, 102, 103, 104, 105,106,107,108,109};
                        float teethScaleSum = 0;
                        for (int j = 0; j < teethIndex.length; j++) {
                            teethScaleSum += teethConfidence[teethIndex[j]];
                        }
                        // The mean of the twelve visibilities must exceed 0.55. A sum of 7.2 gives
                        // 0.6 and keeps the face, while a sum of 6.0 gives 0.5 and drops it; a NaN
                        // mean also drops it.
                        if (!((teethScaleSum / teethIndex.length) > 0.55f)) {
                            continue;
                        }
                    }
                }
                array.add(i);
            }
        }
        return array;
    }

    /**
     * A null faceData returns early and leaves whatever face data the detector already has.
     */
    private void setFaceData(FaceData faceData) {
        if ( faceData == null ) {
            Log.e(TEETH_TAG, "the faceData is null");
            return;
        }

        ArrayList<PointF[]> data = new ArrayList<PointF[]>();
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            PointF[] landMark = faceData.getFaceLandmarkPercentWithPoint(i, 2).clone();
            data.add(landMark);
        }
        mEngine.getTeethDetector().setClassifyFaceData(data,null,null);
    }

    /**
     * 分类接口 : 返回牙齿处理级别
     * @param originBitmap 原始图像
     * @param faceData  人脸信息
     * @return 处理级别
     */
    public int[] calssifyTeethLevel(NativeBitmap originBitmap,FaceData faceData) {
        if ( originBitmap == null || faceData == null ) {
            Log.e(TEETH_TAG, "the originBitmap or faceData is null");
            return null;
        }

        setFaceData(faceData);
        // Classification is on and refine is off, and this method copies no pixels back into
        // originBitmap.
        mEngine.setEngineConfig("teethClassifyEnable",true);
        mEngine.setEngineConfig("teethRefineEnable",false);
        MTAiEngineResult result = mEngine.detectNativeBitmap(originBitmap, null);
        if( result == null || result.teethResult == null ) {
            return null;
        }

        // Null is returned when the engine gives no result or no teeth part.
        return result.teethResult.strengths;
    }

    public void initModel(String modelPath) {
        mEngine.setModelFolderPath(modelPath,MBCAiDetectorBase.MBCAiDetectorType_Teeth);
    }

    /**
     *
     * @param originBitmap 原始图像
     * @param faceData 人脸信息
     * @param mStrength 各人脸的处理级别
     */
    public void processAITeeth(NativeBitmap originBitmap,FaceData faceData,int[] mStrength) {
        if ( originBitmap == null || faceData == null ) {
            Log.e(TEETH_TAG, "the originBitmap or faceData is null");
            return;
        }

        mEngine.setEngineConfig("teethClassifyEnable",false);
        mEngine.setEngineConfig("teethRefineEnable",true);
        // processAITeeth sets no face data itself; landmarks reach the teeth detector only through
        // calssifyTeethLevel.
        mEngine.getTeethDetector().setStrengths(mStrength);
        MTAiEngineResult s_result = mEngine.detectNativeBitmap(originBitmap,null);
        if (s_result != null ) {
            if (s_result.teethResult != null && s_result.teethResult.image != null) {
                // The refined image is copied into originBitmap only when its width and height are
                // both positive. Otherwise the input is left as it was.
                if ((s_result.teethResult.image.getWidth() > 0) && (s_result.teethResult.image.getHeight() > 0)) {
                    originBitmap.copyPixelsFromBuffer(s_result.teethResult.image.getImageByteBuffer());
                }
            }
        }

    }

    public void releaseTeethProcessor() {
        mEngine.releaseDetector(false);
    }

}
