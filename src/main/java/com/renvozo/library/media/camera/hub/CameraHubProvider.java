/*
 * Supplies the effect controller for camera input and reports its type as "camera".
 * createController fills a CameraEffectProcessor builder with a RenderStrategy built from the
 * StrategyManager's strategy config, then returns the processor.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.strategy.StrategyManager;
import com.renvozo.library.media.camera.strategy.base.BaseStrategy;
import com.renvozo.library.media.core.arch.controller.EffectController;
import com.renvozo.library.media.core.arch.controller.EffectProvider;
import com.renvozo.library.media.core.arch.strategy.RenderStrategy;
import com.renvozo.library.media.core.config.CameraFacing;

public class CameraHubProvider extends EffectProvider<CameraFacing> {
    public RecordHubComponents cacheConfig;

    public CameraHubProvider(NodeManager pipeline, CameraFacing config) {
        super(pipeline, config);
    }

    @Override
    public EffectController createController() {
        CameraEffectProcessor.Builder ellipsis = new CameraEffectProcessor.Builder(this);
        BaseStrategy.StrategyBuilder<RenderStrategy.Builder> strategy = new RenderStrategy.Builder();
        strategy.setConfig(StrategyManager.getInstance().getOrCreateStrategy());
        BaseStrategy.StrategyBuilder rawStrategy = (RenderStrategy.Builder) strategy;
        rawStrategy.setConfig(StrategyManager.getInstance().getOrCreateStrategy());
        // The built strategy is assigned to the processor builder before the processor is
        // constructed from it.
        ellipsis.strategy = ((RenderStrategy.Builder) rawStrategy).build();
        return new CameraEffectProcessor(ellipsis);
    }

    @Override
    public String getType() {
        return "camera";
    }

}
