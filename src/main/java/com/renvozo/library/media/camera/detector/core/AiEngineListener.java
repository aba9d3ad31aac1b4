package com.renvozo.library.media.camera.detector.core;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;

import java.util.List;

/**
 * 除了继承自 AiEngineDetector 外, 还能监听业务Detector状态的变化以及检测结果
 */
public interface AiEngineListener extends AiEngineDetector {

    /**
     * Called when the detector state changes.
     */
    void onStateChanged(boolean state);

    /**
     * Called with the ids of the detection targets.
     */
    void onIdsChanged(List<Long> ids);

    /**
     * Called with the engine result.
     */
    void onResult(MTAiEngineResult engineResult);
}
