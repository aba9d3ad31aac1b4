/*
 * Each method tries to construct one optional class and catches any Throwable. On failure it logs
 * a warning and returns null instead of propagating the error, so callers must null-check the
 * result before using it.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.adjust.ui.MTMediaAdjustUiFactory;
import com.renvozo.library.media.camera.hub.adjust.AdjustUiFactory;
import com.renvozo.library.media.camera.hub.engine.EngineHub;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.engine.config.EngineHost;

/**
 * 构造可能不在类路径中的类，缺失时返回null
 */
public class HubFactory {
    public EngineHub createSceneRecognition(EngineHost engineHost) {
        EngineHub hub = null;
        try {
            hub = new EngineHub(engineHost);
        } catch (Throwable throwable) {
            CameraLog.warn("CreateInstance","java.lang.NoClassDefFoundError: Failed resolution of:" +
                    " com/renvozo/library/media/camera/hub/detector/recognition/MTSceneRecognitionControllerFactory");
        }
        return hub;
    }


    public AdjustUiFactory createAdjustUi() {
        AdjustUiFactory adjustUiFactory = null;
        try {
            adjustUiFactory = new MTMediaAdjustUiFactory();
        } catch (Throwable throwable) {
            CameraLog.warn("CreateInstance","java.lang.NoClassDefFoundError: Failed resolution of:" +
                    " com/renvozo/library/media/camera/adjust/ui/MTMediaAdjustUiFactory");
        }
        return adjustUiFactory;
    }

}
