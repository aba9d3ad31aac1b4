/*
 * Defines what the engine manager works with for each detector: an identifying tag, a string
 * parameter map, the engine and manager it is bound to, an option it holds, and a detect step that
 * receives an enable option and an engine result and returns a boolean.
 */
package com.renvozo.library.media.camera.detector.core;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.util.Map;

public interface AiEngineDetector {
    String getTag();

    void setTag(String tag);

    void setEngine(MeituAiEngine engine);

    Map<String, String> getParams();

    void setManager(MTAiEngineManager manager);

    MTAiEngineOption getOption();

    void setOption(MTAiEngineOption option);

    void putParam(String key, String value);

    boolean detect(MTAiEngineEnableOption enableOption, MTAiEngineResult result);

    boolean isOptionSupported(MTAiEngineOption option);

    boolean isInitialized();
}
