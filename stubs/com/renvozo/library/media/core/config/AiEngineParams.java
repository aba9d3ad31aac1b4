// Stand-in for the camera SDK's AI engine parameters of an image hub (its model directory among them), kept in memory.
package com.renvozo.library.media.core.config;

import com.renvozo.library.media.camera.config.BaseConfig;

public class AiEngineParams extends BaseConfig {
}
