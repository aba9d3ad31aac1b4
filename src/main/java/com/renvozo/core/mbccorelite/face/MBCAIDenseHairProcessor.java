package com.renvozo.core.mbccorelite.face;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.core.mbccorelite.util.NativeJNIUtil;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * Each stage result is returned only when the engine produced the images or texture that stage
 * needs; otherwise null or 0.
 */
public class MBCAIDenseHairProcessor {

    /**
     * Fixed relative model path for face-contour segmentation, loaded by initModel next to the two
     * caller-given paths.
     */
    public static final String PHOTO_FACE_CONTOUR_MODEL_PATH = "SegmentModel/PhotoFaceContour.manis";
    private static final String TAG = "MBCAIDenseHairProcessor";
    private MBCAIEngine mEngine;//引擎

    public MBCAIDenseHairProcessor() {
        mEngine = new MBCAIEngine(0, MBCAiDetectorBase.MBCAiDetectorType_DenseHair);
        mEngine.setNeedPrintLog(NativeJNIUtil.sPrintLog);
    }

    /**
     * 处理 hairline：后处理，按crop区域贴合发际线，返回纹理id
     */
    public int hairLinePostProcess(Bitmap hairMaskBitmap, Bitmap originBitmap, int startX, int startY, int cropWidth, int cropHeight) {
        // The original image becomes the frame's color image and the hair mask is attached as
        // p2pAlpha.
        MTAiEngineFrame hairPostFrame = MBCFaceDetectHelper.convertBitmapToMTAiEngineFrame(originBitmap);
        hairPostFrame.p2pAlpha = MTAiEngineImage.createImageFromBitmap(hairMaskBitmap);

        // Options are reset first so that post-processing is the only dense-hair stage enabled for
        // this pass.
        mEngine.getDenseHairDetector().resetOption();
        mEngine.getDenseHairDetector().setEngineConfig("DenseHairPostprocessEnable", Boolean.TRUE);
        //设置crop区域
        mEngine.getDenseHairDetector().setHairlineCutRegion(startX, startY, cropWidth, cropHeight);

        MTAiEngineResult aiEngineResult = new MTAiEngineResult();
        MTAiEngineResult detectMTAiEngineFrame = mEngine.detectMTAiEngineFrame(hairPostFrame, aiEngineResult, false);
        if (detectMTAiEngineFrame != null) {
            final MTDenseHairResult denseHairResult = detectMTAiEngineFrame.denseHairResult;
            if (denseHairResult != null) {
                return denseHairResult.denseHairTextureId;
            }
        }
        // 0 means no texture id was produced.
        return 0;
    }

    /**
     * 1.检测人脸,根据人脸点crop dense的输入
     * 2.在crop图上检测头发、人脸轮廓并预测发际线，得到因子
     * 3.预处理，得到p2p数据图和mask图
     */
    public MTDenseHairResult hairLinePreProcess(final NativeBitmap originBitmap, float factorHeight) {
        if (originBitmap == null) {
            Log.e(TAG, "the originBitmap  is null");
            return null;
        }
        // GPU registration happens lazily, once per engine, and the flag stays set until
        // releaseProcessor clears it.
        if (!mEngine.getHasRegisterGpuEnvironment()) {
            mEngine.registerGpuEnvironment();
            mEngine.setHasRegisterGpuEnvironment(true);
        }

        MTAiEngineFrame frame = MBCFaceDetectHelper.convertNativeBitmapToMTAiEngineFrame(originBitmap);

        // First pass: resetting all three detectors and enabling only face detection and the crop
        // stage yields a crop around the face.
        mEngine.getFaceDetector().resetOption();
        mEngine.getPhotoSegDetector().resetOption();
        mEngine.getDenseHairDetector().resetOption();

        mEngine.getFaceDetector().setEngineConfig("face_faceEnable", Boolean.TRUE);

        mEngine.getDenseHairDetector().setEngineConfig("DenseHairCropImageEnable", Boolean.TRUE);

        MTAiEngineResult aiEngineResult = new MTAiEngineResult();
        MTAiEngineResult detectMTAiEngineFrame = mEngine.detectMTAiEngineFrame(frame, aiEngineResult, false);
        if (detectMTAiEngineFrame != null) {
            final MTDenseHairResult denseHairResult = detectMTAiEngineFrame.denseHairResult;

            // The second pass only runs when a crop image came back.
            if (denseHairResult != null && denseHairResult.denseHairCropImage != null) {
                //为了拿到denseHairLine 的因子图片和预测图片

                mEngine.getFaceDetector().resetOption();

                // Second pass: face detection with pose, hair and face-contour segmentation at a
                // 512 by 512 mask without face crop, and hairline prediction.
                mEngine.getFaceDetector().setEngineConfig("face_faceEnable", Boolean.TRUE);
                mEngine.getFaceDetector().setEngineConfig("face_poseEstimateInterval", Boolean.TRUE);

                mEngine.getPhotoSegDetector().setEngineConfig("hairEnable", Boolean.TRUE);
                mEngine.getPhotoSegDetector().setEngineConfig("faceContourEnable", Boolean.TRUE);

                mEngine.getPhotoSegDetector().setMaskSize(512, 512);
                mEngine.getPhotoSegDetector().setFaceCrop(false);

                mEngine.getDenseHairDetector().resetOption();
                mEngine.getDenseHairDetector().setEngineConfig("DenseHairLinePredictEnable", Boolean.TRUE);

                //将crop图重新输入
                frame.colorImage = detectMTAiEngineFrame.denseHairResult.denseHairCropImage;

                MTAiEngineResult aiEngineResultHairLine = mEngine.detectMTAiEngineFrame(frame, detectMTAiEngineFrame, false);
                if (aiEngineResultHairLine != null) {
                    final MTDenseHairResult hairLineResult = aiEngineResultHairLine.denseHairResult;
                    if (hairLineResult != null) {
                        final float fHeight = hairLineResult.factorHeight;
                        //因子在(-4, 0)之间时效果严重跑偏，直接返回空
                        if (!(fHeight < 0 && fHeight > -4)) {
                            mEngine.getFaceDetector().resetOption();
                            mEngine.getPhotoSegDetector().resetOption();
                            mEngine.getDenseHairDetector().resetOption();

                            mEngine.getDenseHairDetector().setEngineConfig("DenseHairPreprocessEnable", Boolean.TRUE);
                            // The caller's factorHeight is what pre-processing uses; the predicted
                            // value only decides whether to continue.
                            mEngine.getDenseHairDetector().setFactorHeight(factorHeight);

                            // Third pass: only pre-processing is enabled, building on the hairline
                            // result.
                            MTAiEngineResult aiEngineResultPreProcess = mEngine.detectMTAiEngineFrame(frame, aiEngineResultHairLine, false);

                            if (aiEngineResultPreProcess != null) {
                                final MTDenseHairResult preProcessResult = aiEngineResultPreProcess.denseHairResult;
                                // Succeeds only when both the p2p data image and the p2p mask
                                // image exist.
                                if (preProcessResult != null
                                        && preProcessResult.p2pDataImage != null && preProcessResult.p2pMaskImage != null) {
                                    return preProcessResult;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both caller paths are required; a null in either throws before any model path is set.
     */
    public void initModel(final String modelPath, final String segmentModelPath) {
        if (modelPath == null || segmentModelPath == null) {
            throw new RuntimeException("hairline modelPath is null");
        }
        //设置模型路径
        mEngine.setModelFolderPath(modelPath, MBCAiDetectorBase.MBCAiDetectorType_DenseHair);
        mEngine.setModelFolderPath(segmentModelPath, MBCAiDetectorBase.MBCAiDetectorType_PhotoHairSeg);
        mEngine.setModelFolderPath(PHOTO_FACE_CONTOUR_MODEL_PATH, MBCAiDetectorBase.MBCAiDetectorType_PhotoFaceContourSeg);
    }

    public void releaseProcessor() {
        // The detector is released first, then the GPU environment is unregistered only if a pre-
        // or sparse-process call registered it. Clearing the flag lets a later call register it
        // again.
        mEngine.releaseDetector(false);
        if (mEngine.getHasRegisterGpuEnvironment()) {
            Log.i(TAG, "unregisterGpuEnvironment");
            mEngine.unregisterGpuEnvironment();
            mEngine.setHasRegisterGpuEnvironment(false);
        }
    }

    /**
     * Three passes like hairLinePreProcess: sparse crop, sparse hair mask, then post-processing
     * with the caller's sparseValue; returns the resulting texture id or 0.
     */
    public int sparseProcess(final NativeBitmap originBitmap, float sparseValue) {
        if (originBitmap == null) {
            Log.e(TAG, "sparseProcess: originBitmap == null");
            return 0;
        }
        if (!mEngine.getHasRegisterGpuEnvironment()) {
            mEngine.registerGpuEnvironment();
            mEngine.setHasRegisterGpuEnvironment(true);
        }

        // First pass: face detection plus the sparse crop stage on the full image.
        MTAiEngineFrame frame = MBCFaceDetectHelper.convertNativeBitmapToMTAiEngineFrame(originBitmap);
        mEngine.getFaceDetector().resetOption();
        mEngine.getPhotoSegDetector().resetOption();
        mEngine.getFaceDetector().setEngineConfig("face_faceEnable", Boolean.TRUE);

        mEngine.getDenseHairDetector().resetOption();
        mEngine.getDenseHairDetector().setEngineConfig("DenseHairSparseCropEnable", Boolean.TRUE);

        MTAiEngineResult aiEngineResult = new MTAiEngineResult();

        MTAiEngineResult detectMTAiEngineFrame = mEngine.detectMTAiEngineFrame(frame, aiEngineResult, false);
        if (detectMTAiEngineFrame != null) {
            final MTDenseHairResult denseHairResult = detectMTAiEngineFrame.denseHairResult;
            if (denseHairResult != null && denseHairResult.sparseCropImage != null) {
                // The second pass takes sparseFaceImage from the first pass as its input.
                frame.colorImage = denseHairResult.sparseFaceImage;

                mEngine.getFaceDetector().setEngineConfig("face_faceEnable", Boolean.TRUE);

                // This pass uses a 1024 by 1024 mask, against 512 by 512 in hairline
                // pre-processing.
                mEngine.getPhotoSegDetector().setMaskSize(1024, 1024);
                mEngine.getPhotoSegDetector().setFaceCrop(false);
                mEngine.getPhotoSegDetector().setEngineConfig("hairEnable", Boolean.TRUE);
                mEngine.getPhotoSegDetector().setEngineConfig("faceContourEnable", Boolean.TRUE);

                mEngine.getDenseHairDetector().resetOption();
                mEngine.getDenseHairDetector().setEngineConfig("DenseHairSparseHairEnable", Boolean.TRUE);
                // The first-pass result is passed in as the result argument for the sparse-hair
                // pass.
                MTAiEngineResult aiEngineResultSparseHair = mEngine.detectMTAiEngineFrame(frame, detectMTAiEngineFrame, false);
                if (aiEngineResultSparseHair != null && aiEngineResultSparseHair.denseHairResult != null && aiEngineResultSparseHair.denseHairResult.sparseHairMaskImage != null) {
                    // The sparse hair mask becomes the input image for post-processing.
                    frame.colorImage = aiEngineResultSparseHair.denseHairResult.sparseHairMaskImage;

                    mEngine.getFaceDetector().resetOption();
                    mEngine.getPhotoSegDetector().resetOption();

                    mEngine.getDenseHairDetector().resetOption();
                    mEngine.getDenseHairDetector().setEngineConfig("DenseHairSparsePostProcessEnable", Boolean.TRUE);
                    // sparseValue is handed to the detector unchanged.
                    mEngine.getDenseHairDetector().setSparseValue(sparseValue);

                    MTAiEngineResult aiEngineResultPostProcess = mEngine.detectMTAiEngineFrame(frame, aiEngineResultSparseHair, false);
                    if (aiEngineResultPostProcess != null && aiEngineResultPostProcess.denseHairResult != null) {
                        return aiEngineResultPostProcess.denseHairResult.sparseTextureId;
                    }
                }
            }
        }
        // 0 is returned when any pass fails to produce its output.
        return 0;
    }
}
