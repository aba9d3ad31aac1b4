/*
 * Defines the hub contract: applying render listener effects, looking up components by class,
 * reporting activity, recording state and the preview engine, forwarding permission results, and
 * releasing resources. The nested builder collects node params, shared components, the enabled
 * flag, the preview engine and a render initializer through chained setters. A concrete subclass
 * builder then turns those fields into a hub.
 */
package com.renvozo.library.media.camera.hub;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeParam;
import com.renvozo.library.media.camera.render.core.init.RenderInitializer;
import com.renvozo.library.media.core.arch.component.HubComponent;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.common.util.TimeUtils;
import com.renvozo.library.media.core.arch.listener.RenderListeners;

import java.util.List;

public interface CameraHub {

    void applyEffects(List<RenderListeners.RenderListener> effects, boolean multiAr);

    /**
     * 获取某个定制的节点。
     *
     * @param tClass 节点的类类型
     * @param <T> 节点模板参数
     * @return 若没有找到，则返回Null
     */
    <T extends HubComponent> T getComponent(Class<T> tClass);

    boolean isActive();

    RenderEngine getPreviewParams();

    HubComponents getConfig();

    boolean isRecording();

    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);

    /**
     * 释放资源
     */
    void release();


    /**
     * The self-referencing type parameter lets every setter return the concrete builder type, so a
     * chain keeps access to subclass methods. The unchecked (T) this casts hold only when a
     * subclass passes itself as T, as ImageHubBuilder does.
     */
    abstract class CameraHubBuilder<T extends CameraHubBuilder<T>> {
        /**
         * Has no default, so the subclass constructor must assign it before addCameraParam runs,
         * because that method registers on it directly.
         */
        public NodeManager nodeManager;
        public boolean autoStart = true;
        public boolean enabled;
        public RenderEngine previewParams;
        public RenderInitializer renderConfig;

        public HubComponents commonResource;
        /**
         * Static, so it counts across every builder in the process; ImageHubBuilder increments it
         * to give each node manager a distinct name.
         */
        public static int instanceCount = 0;
        /**
         * Captured when the builder is constructed, not when the hub is created, so time spent
         * configuring the builder is included.
         */
        public final long createTime = TimeUtils.currentTime();

        public T addCameraParam(NodeParam cameraParam) {
            nodeManager.register(cameraParam);
            return (T) this;
        }

        public T setHubConfig(HubComponents hubConfig) {
            this.commonResource = hubConfig;
            return (T) this;
        }

        public T setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (T) this;
        }

        /**
         * 预览参数。
         */
        public T setPreviewParams(RenderEngine previewParams) {
            this.previewParams = previewParams;
            return (T) this;
        }

        public T setRenderConfig(RenderInitializer renderConfig) {
            this.renderConfig = renderConfig;
            return (T) this;
        }
    }


}
