// Stand-in for the camera SDK's effect provider: an input source factory of a hub's pipeline that also makes the source's effect controller.
package com.renvozo.library.media.core.arch.controller;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.render.arch.source.SourceFactory;

public abstract class EffectProvider<T> extends SourceFactory {
    protected final NodeManager pipeline;
    protected final T config;

    protected EffectProvider(NodeManager pipeline, T config) {
        this.pipeline = pipeline;
        this.config = config;
    }

    public abstract EffectController createController();
}
