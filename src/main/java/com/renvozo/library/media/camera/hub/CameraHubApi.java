/*
 * Camera hub operations: feature queries, zoom, preview start and stop, render requests,
 * readiness, capture options and exposure, plus the Builder that gathers camera settings. Builder
 * setters only store values. build checks that the SDK is initialized and copies monitor, options,
 * preview size and surface config into the pipeline settings. It then constructs CameraHubImpl,
 * updates it with createTime and restores the saved state.
 */
package com.renvozo.library.media.camera.hub;

import android.os.Bundle;

import com.renvozo.library.camera.yuvutil.YuvUtil;
import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.global.CameraSdk;
import com.renvozo.library.media.camera.hub.control.api.OutputConfig;
import com.renvozo.library.media.camera.hub.params.CameraParams;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.node.CameraCallback;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.core.arch.capture.CaptureRequest;
import com.renvozo.library.media.core.config.CameraFacing;
import com.renvozo.library.media.core.config.CameraOptions;
import com.renvozo.library.media.core.config.SurfaceConfig;
import com.renvozo.library.media.core.config.mock.VideoMockParams;
import com.renvozo.library.media.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public interface CameraHubApi extends CameraHub {

    /**
     * 查询特性
     */
    boolean supportsFeature(String feature);

    boolean setZoomRatio(float zoomRatio);

    void startPreview();

    void stopPreview();

    /**
     * 请求渲染一帧
     */
    void requestRender();

    CameraParams getEnvironment();

    /**
     * 是否准备就绪
     */
    boolean isReady();

    /**
     * 输出信息
     */
    OutputConfig getOutputConfig();

    boolean setCaptureOptions(CaptureRequest.Options options, boolean delayed);

    /**
     * 采集参数及请求配置参数
     */
    RecordController getRequestConfig();

    /**
     * 设置曝光度
     */
    void setExposure(float exposure);

    class Builder extends CameraHubBuilder<Builder> {
        /**
         * Preview size; build applies it only when both width and height are non-zero.
         */
        public int width;
        public int height;
        public RecordHubComponents resourceConfig;
        public com.renvozo.library.media.core.config.CameraParams monitor;
        public CameraOptions options;
        public SurfaceConfig surfaceConfig;
        public String displayName;
        public String label;
        public VideoMockParams cameraParams;

        /**
         * Receives the settings in build. If its getSettings() returns null, monitor, options,
         * size and surface config are not applied.
         */
        public CameraFacing pipelineConfig = new CameraFacing();

        public int flags = 0;

        /**
         * 回调接口
         */
        public final List<CameraCallback> callbacks = new ArrayList<>();

        public CameraContext cameraWrapper;
        public int instanceId;

        /**
         * The NodeManager name ends with the instanceCount value read before the increment;
         * AbstractCameraHub uses this name as its log tag.
         */
        public Builder() {
            int count = instanceCount++;
            nodeManager = new NodeManager("@MTCameraHubImpl_" + count);
        }

        /**
         * Wraps target in a CameraContext. build reads its context for YuvUtil.init, so a builder
         * passed to build needs cameraWrapper set.
         */
        public Builder(Object target, int id) {
            this();

            cameraWrapper = new CameraContext(target);
            instanceId = id;
        }

        /**
         * 忽略已注册的回调
         */
        public Builder addCallback(CameraCallback callback) {
            // Duplicates are found with contains, so equals decides whether a callback counts as
            // already registered.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            return this;
        }

        public Builder addComponent(NodeObserver callback) {
            // Registers the observer in the builder's NodeManager right away rather than keeping
            // it for build.
            nodeManager.register(callback);
            return this;
        }

        public Builder setMonitor(com.renvozo.library.media.core.config.CameraParams monitor) {
            this.monitor = monitor;
            return this;
        }

        public CameraHubApi build(Bundle savedInstanceState) {
            // Throws RuntimeException before doing any other work if CameraSdk is not initialized.
            if (!CameraSdk.instance.isInitialized()) {
                throw new RuntimeException("camera, the initialization method must be called first");
            }

            final long s = TimeUtils.currentTime();

            YuvUtil.init(cameraWrapper.getContext());

            if (pipelineConfig.getSettings() != null) {
                pipelineConfig.getSettings().setMonitor(monitor);
                pipelineConfig.getSettings().setOptions(options);

                if (width != 0 && height != 0) {
                    pipelineConfig.getSettings().setPreviewSize(width, height);
                }

                pipelineConfig.setSurfaceConfig(surfaceConfig);
            }

            // The timestamp update with createTime happens before the saved state is restored.
            final CameraHubImpl impl = new CameraHubImpl(this, savedInstanceState);
            impl.updateTimestamp(createTime);

            impl.restoreState(savedInstanceState);

            final long d = TimeUtils.currentTime();
            if (CameraLog.isEnabled()) {
                CameraLog.debug(nodeManager.getName(), "camera create cost time:" + TimeUtils.formatDuration(d - s));
            }

            return impl;
        }

        public Builder setPipelineConfig(CameraFacing pipelineConfig) {
            this.pipelineConfig = pipelineConfig;
            return this;
        }

        public Builder setSurfaceConfig(SurfaceConfig surfaceConfig) {
            this.surfaceConfig = surfaceConfig;
            return this;
        }

        public Builder setResourceConfig(RecordHubComponents config) {
            resourceConfig = config;
            return this;
        }

        public Builder setPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }
}
