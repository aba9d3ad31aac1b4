package com.renvozo.library.media.camera.detector.core.camera.callback;

import com.renvozo.library.media.camera.node.NodeManagerAware;
import com.renvozo.library.media.camera.node.NodeReceiver;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;

/**
 * Unlike CameraDetectorResultCallback, its result method is onResultDelivered, so implementing
 * both needs two methods.
 */
public interface CameraDetectorFullCallback extends NodeManagerAware, NodeReceiver {

    /**
     * 传递算法结果和组件的结果
     * Passes the algorithm result and the component result.
     *
     * @param result       算法结果 algorithmic result
     * @param cameraResult 组件的结果 Result of camera component
     */
    void onResultDelivered(MTAiEngineResult result, CameraDetectorResult cameraResult);

}
