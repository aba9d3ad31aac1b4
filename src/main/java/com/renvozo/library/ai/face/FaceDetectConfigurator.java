/*
 * Fills in the face detection options that the camera detector passes in, and forwards each face
 * result to an optional listener. configureFaceOption keeps a reference to the option object it
 * last set up. It writes fixed limits and intervals into that object and turns on extra flag bits.
 * isFaceDetectRequired always asks for detection.
 */
package com.renvozo.library.ai.face;

import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState;
import com.renvozo.library.media.camera.detector.face.camera.FaceDetectObserver;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * 人脸检测相关的配置。
 */
public class FaceDetectConfigurator implements NodeObserver, FaceDetectObserver {
    /**
     * Static, so one value is shared by every instance; it picks the smaller minimal face size,
     * 0.073 instead of 0.084.
     */
    private static boolean smallFaceEnabled = true;
    private final FaceResultListener listener;
    private MTFaceOption faceOption;

    public FaceDetectConfigurator(FaceResultListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isFaceDetectRequired() {
        return true;
    }

    @Override
    public void configureFaceOption(MTFaceOption option, CameraDetectorState state) {
        faceOption = option;
        option.maxFaceNum = 5;
        option.fdIntervalFrame = 15;

        option.fastMinimalFace = 0.125F;
        option.fastFdInterval = 5;
        option.minimalFace = smallFaceEnabled ? 0.073F : 0.084F;

        // The bits are OR-ed in, so any flags the caller already set on option.option stay set.
        option.option |= 1;
        option.option |= 16;
        option.option |= 4294967296L;

        option.mode = 7;
        option.faceQualityFilterMode = 4;

        // Face recognition runs asynchronously whenever the detector state is not active.
        option.asyncFr = !state.isActive();
    }

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
    }

    @Override
    public void onFaceDetected(MTFaceResult result) {
        // With no listener, results are dropped.
        if (listener != null) {
            listener.onFaceResult(result);
        }
    }

    public interface FaceResultListener {
        void onFaceResult(MTFaceResult result);
    }
}
