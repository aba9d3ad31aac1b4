/*
 * Mutable holder for the resources a hub shares: the preview render engine, a hub list manager,
 * render info, and a map of extras. The list manager and extras map exist from construction; the
 * engine and render info stay null until set.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.hub.base.HubListManager;
import com.renvozo.library.media.camera.render.core.shared.SharedRenderInfo;
import com.renvozo.library.media.core.arch.engine.RenderEngine;

import java.util.HashMap;
import java.util.Map;

public class HubComponents {
    public RenderEngine previewConfig;
    public HubListManager hubConfig = new HubListManager();
    /**
     * Final, with initial capacity 2. getExtras returns this same map, so callers add entries to
     * it directly.
     */
    public final Map<String, Object> extras = new HashMap<>(2);

    /**
     * 关于渲染的配置
     */
    public SharedRenderInfo renderConfig;

    public RenderEngine getPreviewConfig() {
        return previewConfig;
    }

    public HubListManager getHubConfig() {
        return hubConfig;
    }

    public SharedRenderInfo getRenderConfig() {
        return renderConfig;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setPreviewConfig(
            RenderEngine previewConfig) {
        this.previewConfig = previewConfig;
    }

    /**
     * 设置渲染配置
     */
    public void setRenderConfig(
            SharedRenderInfo renderConfig) {
        this.renderConfig = renderConfig;
    }
}
