package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.hub.base.HubConfig;
import com.renvozo.library.media.camera.render.core.config.RenderConfig;
import com.renvozo.library.media.core.arch.engine.EngineConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups the engine, hub and render configs handed to a hub builder.
 */
public class HubComponents {
    public EngineConfig previewConfig;
    public HubConfig hubConfig = new HubConfig();
    /**
     * Free-form keyed values. The initial capacity is 2, and there is no fixed key set.
     */
    public final Map<String, Object> extras = new HashMap<>(2);

    /**
     * 关于渲染的配置
     */
    public RenderConfig renderConfig;

    public EngineConfig getPreviewConfig() {
        return previewConfig;
    }

    public HubConfig getHubConfig() {
        return hubConfig;
    }

    public RenderConfig getRenderConfig() {
        return renderConfig;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setPreviewConfig(
            EngineConfig previewConfig) {
        this.previewConfig = previewConfig;
    }

    /**
     * 设置渲染配置
     */
    public void setRenderConfig(
            RenderConfig renderConfig) {
        this.renderConfig = renderConfig;
    }
}
