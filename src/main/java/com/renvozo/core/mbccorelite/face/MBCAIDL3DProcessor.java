/*
 * Runs DL3D three-dimensional face detection on an image, using two-dimensional face landmarks
 * that the caller supplies through FaceData. Each processDL3D call first copies the face IDs and
 * landmarks into the engine's DL3D detector and stops with null when there are no faces. It then
 * turns on the mesh, net and out-face switches, passes the image size and runs detection. The two
 * overloads follow the same steps and differ only in taking a Bitmap or a NativeBitmap. No locking
 * is done here, so callers must keep calls on one instance from overlapping.
 */
package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DResult;

import java.util.ArrayList;

public class MBCAIDL3DProcessor {
    /**
     * Used as the log tag for every message from this class.
     */
    private static final String TEETH_TAG = "AI_DL3D";
    private MBCAIEngine mEngine;//引擎

    public MBCAIDL3DProcessor() {
        mEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_DL3D);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    /**
     * Builds parallel data: faceIDs[i] and faceLandmarks.get(i) describe the same face, in
     * FaceData order. A null faceData throws, while zero faces returns without handing anything to
     * the detector.
     */
    private void setFaceData(final FaceData faceData) {
        if (faceData == null) {
            throw new RuntimeException("dl3d faceData is null");
        }
        if (faceData.getFaceCount() < 1) {
            return;
        }
        //设置顶点数据
        int[] faceIDs = new int[faceData.getFaceCount()];
        ArrayList<PointF[]> faceLandmarks = new ArrayList<>();
        for (int i = 0; i < faceData.getFaceCount(); ++i) {
            faceIDs[i] = faceData.getFaceID(i);
            //这里对人脸点做了一次clone，是为了防止出现两个并发读写的线程
            faceLandmarks.add(faceData.getFaceLandmarkPercentWithPoint(i, 2).clone());
        }

        // IDs and landmark list go to the detector together so each face keeps its ID.
        mEngine.getDL3DDetector().setFacePointsList(faceIDs, faceLandmarks);
    }


    public void initModel(final String modelPath) {
        if (modelPath == null) {
            throw new RuntimeException("dl3d modelPath is null");
        }
        //设置模型路径
        mEngine.setModelFolderPath(modelPath, MBCAiDetectorBase.MBCAiDetectorType_DL3D);
    }

    /**
     * DL3D人脸三维点检测
     * <p>
     * 注意：该api没有做内部的数据线程同步，需要外部自己保证。
     */
    public MTDL3DResult processDL3D(Bitmap originBitmap, FaceData faceData) {

        if (originBitmap == null || faceData == null) {
            Log.e(TEETH_TAG, "the originBitmap or faceData is null");
            return null;
        }
        setFaceData(faceData);
        // The count is checked again because setFaceData returns silently on zero faces; without
        // this check detection would run with no face points set for this call.
        if (faceData.getFaceCount() < 1) {
            return null;
        }
        //设置检测开关
        mEngine.getDL3DDetector().setEngineConfig("DL3DMeshEnable", Boolean.TRUE);
        mEngine.getDL3DDetector().setEngineConfig("DL3DNetEnable", Boolean.TRUE);
        mEngine.getDL3DDetector().setEngineConfig("DL3DOutFaceEnable", Boolean.TRUE);
        // Width and height are read from the input on every call, so one processor can serve
        // images of different sizes.
        mEngine.getDL3DDetector().setImageData(originBitmap.getWidth(), originBitmap.getHeight(), 1);

        MTAiEngineResult mTAiEngineResult = mEngine.detectNativeBitmap(originBitmap, null);

        if (mTAiEngineResult != null) {

            final MTDL3DResult mtDL3DResult = mTAiEngineResult.dl3dResult;
            // A result is returned only when its dl3ds field is present; otherwise the caller gets
            // null.
            if (mtDL3DResult != null && mtDL3DResult.dl3ds != null) {
                return mtDL3DResult;
            }
        }
        return null;
    }

    /**
     * DL3D人脸三维点检测
     * <p>
     * 注意：该api没有做内部的数据线程同步，需要外部自己保证。
     */
    public MTDL3DResult processDL3D(NativeBitmap nativeBitmap, FaceData faceData) {

        if (nativeBitmap == null || faceData == null) {
            Log.e(TEETH_TAG, "the originBitmap or faceData is null");
            return null;
        }
        setFaceData(faceData);
        if (faceData.getFaceCount() < 1) {
            return null;
        }
        //设置检测开关
        mEngine.getDL3DDetector().setEngineConfig("DL3DMeshEnable", Boolean.TRUE);
        mEngine.getDL3DDetector().setEngineConfig("DL3DNetEnable", Boolean.TRUE);
        mEngine.getDL3DDetector().setEngineConfig("DL3DOutFaceEnable", Boolean.TRUE);
        // Same steps as the Bitmap overload, with the size taken from the NativeBitmap.
        mEngine.getDL3DDetector().setImageData(nativeBitmap.getWidth(), nativeBitmap.getHeight(), 1);
        MTAiEngineResult mTAiEngineResult = mEngine.detectNativeBitmap(nativeBitmap, null);
        if (mTAiEngineResult != null) {
            final MTDL3DResult mtDL3DResult = mTAiEngineResult.dl3dResult;
            if (mtDL3DResult != null && mtDL3DResult.dl3ds != null) {
                return mtDL3DResult;
            }
        }
        return null;
    }

    /**
     * 释放资源
     */
    public void releaseDL3DProcessor() {
        mEngine.releaseDetector(false);
    }
}
