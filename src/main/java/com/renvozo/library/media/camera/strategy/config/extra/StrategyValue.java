package com.renvozo.library.media.camera.strategy.config.extra;

/**
 * The extra strategy settings a StrategyConfig carries beside the camera config.
 */
public class StrategyValue {
}
