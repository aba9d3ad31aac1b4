/*
 * Camera-backed hub. The constructor wires a lifecycle node, a progress callback and a
 * CameraControllerImpl into the inherited pipeline node manager, optionally adds a video-mock
 * source, then marks the pipeline ready and attaches. Most public operations delegate either to
 * renderHub (its cameraInput, eventController and recordController) or to the inherited
 * engineControl. Detection callbacks from the controller store capture info and last-frame copies
 * in the hub's keyed data, and onActive clears those keys before each new activation. The shared
 * keys are "capture_info", "last_frame_rgba" and "last_frame_face_detect", plus "detect_info" and
 * "common_resource", which onActive also clears.
 */
package com.renvozo.library.media.camera.hub;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.CaptureInfo;
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult;
import com.renvozo.library.media.camera.hub.control.api.InternalDetectCallback;
import com.renvozo.library.media.camera.hub.control.api.OutputConfig;
import com.renvozo.library.media.camera.hub.RecordController;
import com.renvozo.library.media.camera.hub.params.CameraParams;
import com.renvozo.library.media.camera.hub.params.CameraParamsImpl;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.init.config.GlobalConfig;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.render.core.protocol.RenderProtocol;
import com.renvozo.library.media.camera.render.core.util.RatioUtil;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.video.mock.MTSourceVideoMockFactory;
import com.renvozo.library.media.core.arch.capture.CaptureRequest;
import com.renvozo.library.media.core.arch.controller.EngineOptions;
import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.core.arch.component.HubComponent;
import com.renvozo.library.media.core.arch.component.factory.ComponentFactory;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.core.arch.lifecycle.dispatch.HubLifecycleNode;
import com.renvozo.library.media.core.config.CameraConfig;
import com.renvozo.library.media.core.config.CameraFacing;
import com.renvozo.library.media.core.config.mock.VideoMockParams;
import com.renvozo.library.media.core.util.RenderEnv;
import com.renvozo.library.media.monitor.performance.PerformanceReporter;
import com.renvozo.library.media.renderarch.arch.data.frame.RgbaFrameData;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputConfig;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;
import com.renvozo.library.media.renderarch.arch.statistics.CaptureStatistics;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;

/**
 * The hub returns itself from getOutputConfig, so it is its own OutputConfig.
 */
public class CameraHubImpl extends AbstractCameraHub<CameraHubApi.Builder> implements CameraHubApi, OutputConfig {
    public final CameraControllerImpl renderHub;
    public HubLifecycleNode frameFlow;
    /**
     * Read each time a capture-info callback arrives, so changing it after construction takes
     * effect immediately.
     */
    public boolean captureInfoEnabled = true;
    /**
     * Set once from the camera config and read by the last-frame callback; false whenever the
     * config is null.
     */
    public boolean faceDetectEnabled = false;


    public CameraHubImpl(CameraHubApi.Builder builder, Bundle bundle) {
        // The superclass builds the fields used below without local declarations: pipeline,
        // engine, engineControl and controllerMap.
        super(builder, builder.previewParams, bundle);

        this.faceDetectEnabled = builder.pipelineConfig.getCameraConfig() != null
                && builder.pipelineConfig.getCameraConfig().isFaceDetectEnabled();
        // Registered before the controller and progress callback. It receives restore-state and
        // permission-result calls from this hub.
        frameFlow = new HubLifecycleNode(builder.cameraWrapper, getTag(), true);
        pipeline.register(frameFlow);
        // Like faceDetectEnabled, this falls back to false when the pipeline has no camera config.
        boolean needFaceDetectResult = builder.pipelineConfig.getCameraConfig() != null
                && builder.pipelineConfig.getCameraConfig().isFaceResultNeeded();

        engineControl.setFaceDetectResultNeeded(needFaceDetectResult);
        ProgressCallback progressCallback = new ProgressCallback();


        // The callback is registered with the callback registry now, but bound only after
        // renderHub exists, because bind needs that instance.
        builder.pipelineConfig.getCallbackRegistry().register(progressCallback);
        // A non-empty display name takes precedence; the label is reported as debug info only when
        // no display name is set.
        if(!TextUtils.isEmpty(builder.displayName)){
            PerformanceReporter.getInstance().putInfo(GlobalConfig.Companion.getInstance().getContext(), 0, builder.displayName);
        }else if(!TextUtils.isEmpty(builder.label)) {
            PerformanceReporter.getInstance().putDebugInfo(builder.label);
        }

        progressCallback.setOwner(null);
        progressCallback.setCameraConfig(builder.pipelineConfig.getCameraConfig());

        // A null resourceConfig falls back to a fresh RecordHubComponents, the same default that
        // createHubResource uses.
        renderHub = new CameraControllerImpl(builder.cameraWrapper, builder.instanceId,
                builder.pipelineConfig,builder.resourceConfig == null ? new RecordHubComponents() : builder.resourceConfig,
                engine, pipeline, controllerMap, builder.callbacks, new InternalDetectCallback() {

            @Override
            public void onActiveCheck() {
                CameraHubImpl.this.isActive();
            }

            @Override
            public void onDeactivateRequested() {
                CameraHubImpl.this.deactivateWithLevel(1);
            }

            @Override
            public void onCaptureInfo(CaptureInfo info) {
                if (captureInfoEnabled) {
                    CameraHubImpl.this.putData("capture_info", info);
                }
            }

            @Override
            public void onLastFrameRequested() {
                if (faceDetectEnabled) {
                    // Posting to the render handler makes shareLastFrame run on the render thread.
                    // Nothing is posted unless face detection was enabled in the camera config.
                    engine.getRenderHandler().post(new ShareLastFrameTask(CameraHubImpl.this, "shareLastFrame"));
                }
            }
        }, engineControl, builder.flags);

        progressCallback.bind(renderHub, engineControl);

        pipeline.register(renderHub);

        pipeline.register(progressCallback);

        createRenderProtocol(builder);

        syncListeners();

        VideoMockParams cameraParams = builder.cameraParams;
        // The mock video source is added only when mock params are supplied. If constructing the
        // factory throws anything, a warning is logged and the hub continues without it.
        if (cameraParams != null) {
            NodeManager nodeManager = pipeline;
            ComponentFactory<VideoMockParams> sourceVideoMockFactory = null;
            try {
                sourceVideoMockFactory = new MTSourceVideoMockFactory(nodeManager, cameraParams);
            } catch (Throwable throwable) {
                CameraLog.warn("CreateInstance","java.lang.NoClassDefFoundError: Failed resolution of:" +
                        " com/renvozo/library/media/camera/video/mock/MTSourceVideoMockFactory");
            }
            if (sourceVideoMockFactory != null) {
                // The factory needs the component map and engine set before create() is called.
                sourceVideoMockFactory.setComponentMap(controllerMap);
                sourceVideoMockFactory.setEngine(engine);
                sourceVideoMockFactory.create();
            }
        }

        // Done last, after every node and the optional mock source are registered, so the pipeline
        // is marked ready with its full node set.
        pipeline.markReady(true);
        attach();
    }

    /**
     * 将最后一帧的RGBA数据以及人脸检测结果共享出去
     */
    public static void shareLastFrame(CameraHubImpl hub, RgbaFrameData lastFrameRgba,
            MTCameraDetectorResult detectorResult) {
        if (lastFrameRgba != null) {
            try {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.debug(hub.getTag(),
                            "[ColorCorrect]share last frame rgba to ImageHub,lastFrameRGBA:" + lastFrameRgba);
                }
                hub.putData("last_frame_rgba", lastFrameRgba.clone());
                // The face result is stored only when every link in the chain is non-null.
                // Otherwise the key keeps whatever it held before, until onActive clears it.
                if (detectorResult != null && detectorResult.getResult() != null
                        && detectorResult.getResult().faceResult != null) {
                    if (CameraLog.isDebugEnabled()) {
                        CameraLog.debug(hub.getTag(),
                                "[ColorCorrect]share last frame rgba to ImageHub face result is not null");
                    }
                    hub.putData("last_frame_face_detect", detectorResult.getResult().faceResult.clone());
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            hub.engineControl.setLastFrameRequested(false, Boolean.FALSE);
            hub.engineControl.clearLastFrame();
        }
    }


    @Override
    public int getHubType() {
        return 0;
    }

    @Override
    public boolean isSupportGyroscopeSensor() {
        return true;
    }

    @Override
    public void onRestore(Bundle bundle) {
        frameFlow.onRestoreState(bundle);
    }

    @Override
    public Integer getResolutionRatioType(CameraHubApi.Builder hubBuilder) {
        CameraFacing pipelineConfig = ((CameraHubApi.Builder) hubBuilder).pipelineConfig;
        CameraConfig config = pipelineConfig == null ? null : pipelineConfig.getCameraConfig();
        AspectRatio ratio =
                config != null ? config.getAspectRatio() : null;
        return ratio != null ? RatioUtil.toRatioType(ratio) : 0;
    }

    @Override
    public boolean setCaptureOptions(CaptureRequest.Options options, boolean sync) {
        boolean success = renderHub.eventController.setCaptureOptions(options, sync);
        CaptureStatistics statisticsUtils
                = StatisticsManager.getInstance().getStatistics(CaptureStatistics.class);
        if (statisticsUtils != null) {
            statisticsUtils.onCaptureStart(true);
        }
        if (success) {
            // Read into a local once, so the null check and the call use the same reference.
            RenderProtocol.Renderer renderer = this.renderer;
            if (renderer != null) {
                renderer.onCaptureRequested(sync);
            }
        } else {
            if (statisticsUtils != null) {
                statisticsUtils.onCaptureEnd(true, false, "state_error", null);
            }
        }
        return success;
    }

    @Override
    public boolean supportsFeature(String sceneMode) {
        boolean support = renderHub.cameraInput.setFlashMode(sceneMode);
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug(getTag(), "setFlashMode:" + sceneMode + " result:" + support);
        }
        return support;
    }

    @Override
    public boolean setZoomRatio(float zoom) {
        return renderHub.cameraInput.setZoom(zoom);
    }

    @Override
    public RenderEngine getPreviewParams() {
        return engine;
    }

    public void setScene(String str) {
        engineControl.setScene(str);
    }

    @Override
    public void setExposure(float level) {
        if (GlobalConfig.Companion.getInstance().getSettings().isExposureLocked()) {
            return;
        }
        engineControl.setPreviewScale(level);
    }

    @Override
    public void setPreviewImportPic(String path) {
        renderHub.cameraInput.setPreviewImportPic(path);
    }

    @Override
    public void startPreview() {
        renderHub.startPreview();
    }

    @Override
    public void stopPreview() {
        renderHub.stopPreview();
    }

    @Override
    public void requestRender() {
        engineControl.requestRender();
    }

    @Override
    public boolean isReady() {
        return renderHub.cameraInput.isReady();
    }

    @Override
    public CameraInputEngine createHubResource(CameraHubApi.Builder hubBuilder) {
        CameraHubApi.Builder builder = (CameraHubApi.Builder) hubBuilder;

        RecordHubComponents resourceConfig = builder.resourceConfig;
        if (resourceConfig == null) {
            resourceConfig = new RecordHubComponents();
        }

        CameraInputConfig.Builder inputBuilder = new CameraInputConfig.Builder();
        inputBuilder.setCameraInput(true);
        boolean test = GlobalConfig.Companion.getInstance().getSettings().isInputOptimizeEnabled()
                && GlobalConfig.Companion.getInstance().getSettings().isInputOptimizeSupported();
        inputBuilder.setOptimizeEnabled(test);

        inputBuilder.setInputOption(resourceConfig.getInputSource());

        CameraInputConfig inputParams = inputBuilder.build();

        CameraInputEngine.Builder engineBuilder
                = new CameraInputEngine.Builder();
        engineBuilder.setInputConfig(inputParams);
        engineBuilder.setUseCamera(true);
        engineBuilder.setRenderOption(resourceConfig.getCameraOptions());
        engineBuilder.setRenderEnv(RenderEnv.get());
        engineBuilder.setTag(getTag());
        engineBuilder.setPriority(0);
        engineBuilder.setInputSize(builder.pipelineConfig.getInputSize());
        engineBuilder.setCameraConfig(builder.pipelineConfig.getCameraConfig());
        engineBuilder.setEngine(engine);
        engineBuilder.setTextureSize(builder.pipelineConfig.getOutputSize());
        engineBuilder.setOutputSize(builder.pipelineConfig.getOutputSize());
        return engineBuilder
                .build();
    }

    @Override
    public CameraParams getEnvironment() {
        CameraControllerImpl controller = renderHub;
        CameraInputEngine engineControl = this.engineControl;
        // The camera input's environment is cast to CameraParams. The render input is injected
        // only when the object is a CameraParamsImpl; any other implementation is returned
        // unchanged.
        CameraParams params = (CameraParams) controller.cameraInput.getEnvironment();
        if (params instanceof CameraParamsImpl) {
            ((CameraParamsImpl) params).setRenderInput(engineControl);
        }
        return params;
    }

    @Override
    public OutputConfig getOutputConfig() {
        return this;
    }


    @Override
    public RecordController getRequestConfig() {
        return renderHub.recordController;
    }

    @Override
    public <T extends HubComponent> T getComponent(Class<T> clazz) {
        HubComponent node = controllerMap.get(clazz);
        if (node != null) {
            return (T) node;
        }
        return null;
    }

    @Override
    public void onActive(int level) {
        super.onActive(level);
        engineControl.clearLastFrame();

        //先清空上一次的缓存
        removeData("capture_info");
        removeData("detect_info");
        removeData("last_frame_rgba");
        removeData("last_frame_face_detect");
        removeData("common_resource");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        frameFlow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isRecording() {
        return renderHub.cameraInput.isRecording();
    }

    @Override
    public void release() {
        // Superclass release runs first, and controller statistics are reported afterwards.
        super.release();
        renderHub.reportStatistics();
    }

    @Override
    public int getRenderMode(CameraHubApi.Builder hubBuilder) {
        return 1;
    }

    @Override
    public int getLoadMaterialMode(CameraHubApi.Builder hubBuilder) {
        return 0;
    }

    @Override
    public boolean isSupportArCore(CameraHubApi.Builder hubBuilder) {
        // True exactly when the pipeline config carries a camera source.
        return ((CameraHubApi.Builder) hubBuilder).pipelineConfig.getCameraSource() != null;
    }

    @Override
    public boolean isSingleThreadOpt(CameraHubApi.Builder hubBuilder) {
        return false;
    }

    @Override
    public EngineOptions getEngineOptions() {
        return renderHub;
    }

    @Override
    public NodeManager getRenderPipeline() {
        return pipeline;
    }

}
