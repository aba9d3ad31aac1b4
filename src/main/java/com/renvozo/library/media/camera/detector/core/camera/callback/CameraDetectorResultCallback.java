package com.renvozo.library.media.camera.detector.core.camera.callback;

import com.renvozo.library.media.camera.node.NodeManagerAware;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;

/**
 * 需要算法结果的回调会实现该方法
 */
public interface CameraDetectorResultCallback extends NodeManagerAware {

    /**
     * 传递算法结果和组件的结果
     * <br>
     * Passes the algorithm result and the component result.
     *
     * @param result       算法结果 algorithmic result
     * @param cameraResult 组件的结果 Result of camera component
     */
    void onResultReceived(MTAiEngineResult result, CameraDetectorResult cameraResult);

}
