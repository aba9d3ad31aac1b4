/*
 * Implements a camera hub for still images rather than live preview. The constructor builds a
 * CameraContext from the builder's input, registers a SharedResource when input exists, creates an
 * ImageHubController over the pipeline, engine and controller map, then wires the renderer, syncs
 * listeners, marks the pipeline ready and attaches. Most builder hooks branch on sizeSpec's mode,
 * with mode 1 handled differently from every other value. setInputData completes the input from
 * shared extras, feeds colour data to the controller's colorThief and hands the input to the
 * camera input. refresh later re-requests a frame from that stored input.
 */
package com.renvozo.library.media.camera.hub.image;

import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.common.CaptureInfo;
import com.renvozo.library.media.camera.hub.AbstractCameraHub;
import com.renvozo.library.media.camera.hub.CameraHub.CameraHubBuilder;
import com.renvozo.library.media.camera.hub.ImageHub.ImageHubBuilder;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.PerformanceLog;
import com.renvozo.library.media.common.util.TimeUtils;
import com.renvozo.library.media.core.arch.component.HubComponent;
import com.renvozo.library.media.core.arch.controller.EngineOptions;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.core.process.input.image.ProcessInput;
import com.renvozo.library.media.engine.core.extension.ExtendedEngine;
import com.renvozo.library.media.engine.core.extension.ExtendedEngineProxy;
import com.renvozo.library.media.engine.core.render.EngineProxy;
import com.renvozo.library.media.engine.core.resource.shared.SharedResource;
import com.renvozo.library.media.engine.data.image.input.detect.DetectInfo;
import com.renvozo.library.media.engine.util.ThreadUtil;
import com.renvozo.library.media.renderarch.arch.data.frame.RgbaFrameData;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputResource;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import java.util.Map;

public class ImageHubImpl extends AbstractCameraHub implements com.renvozo.library.media.camera.hub.ImageHub {
    public ImageHubController controller;
    public SharedResource sharedResource;

    public ImageHubImpl(ImageHubBuilder builder,
                    Bundle configBundle) {
        super(builder, builder.previewParams, configBundle);
        CameraContext cameraContext = new CameraContext(builder.input);
        // A SharedResource is created and registered only when the builder carries input;
        // otherwise sharedResource stays null, and onRestore needs it set.
        if (builder.input != null) {
            sharedResource = new SharedResource(cameraContext, getTag(), false);
            pipeline.register(sharedResource);
        }
        // The controller takes pipeline, engine, controllerMap and engineControl from the
        // superclass state set up by the super call, so it must be built after that call.
        controller = new ImageHubController(pipeline, builder.sizeSpec, builder.paramsSpec, engine, cameraContext,
                builder.imageFormat, controllerMap, engineControl);
        // renderer is read right after this call, so the controller receives whatever renderer
        // createRenderProtocol left in place, possibly null.
        createRenderProtocol(builder);
        controller.setRenderer(renderer);
        syncListeners();
        // The pipeline is marked ready only after the SharedResource, controller, renderer and
        // listeners are in place, and attach runs last.
        pipeline.markReady(true);
        attach();
    }

    @Override
    public int getHubType() {
        // The same value 1 is passed to setHubType in createHubResource.
        return 1;
    }

    @Override
    public Integer getResolutionRatioType(CameraHubBuilder builder) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        // The result is always null; the cast still throws ClassCastException when given a builder
        // that is not an ImageHubBuilder.
        return null;
    }

    @Override
    public int getRenderMode(CameraHubBuilder builder) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        // A null sizeSpec counts as mode 0. Mode 1 gives 1 and any other mode gives 0, so mode 2
        // yields 0.
        int modeType = imageHubBuilder.sizeSpec == null ? 0 : imageHubBuilder.sizeSpec.getMode();
        return modeType == 1 ? 1 : 0;
    }

    public boolean isCameraPreview() {
        return false;
    }

    @Override
    public boolean isSupportGyroscopeSensor() {
        // A still image has no device motion to follow.
        return false;
    }

    @Override
    public int getLoadMaterialMode(CameraHubBuilder builder) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        // Unlike getRenderMode, this dereferences sizeSpec directly, so the builder must have one.
        // Mode 1 gives 0 and every other mode gives 1, the reverse of getRenderMode.
        int modeType = imageHubBuilder.sizeSpec.getMode();
        return modeType == 1 ? 0 : 1;
    }

    @Override
    public boolean isSupportArCore(CameraHubBuilder builder) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        //图片模式不支持AR
        return false;
    }

    @Override
    public boolean isSingleThreadOpt(CameraHubBuilder builder) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        // Also needs a non-null sizeSpec. The optimization is on for every mode except 1, so mode
        // 0 returns true.
        int modeType = imageHubBuilder.sizeSpec.getMode();
        return modeType != 1;
    }

    @Override
    public RenderEngine wrapEngine(CameraHubBuilder builder, RenderEngine originalEngine) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        // With no engine to share, nothing is wrapped and the caller receives null.
        if (originalEngine == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "share engine is null");
            }
            return null;
        }
        RenderEngine targetEngine;
        // An existing EngineProxy is unwrapped one level, so any new proxy wraps its target rather
        // than stacking a proxy on a proxy.
        if (originalEngine instanceof EngineProxy) {
            targetEngine = ((EngineProxy) originalEngine).getTarget();
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "create engine proxy for target");
            }
        } else {
            targetEngine = originalEngine;
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "create engine proxy");
            }
        }
        // When the builder is not enabled, the unwrapped target is returned bare, so a proxy
        // passed in comes back as its inner engine. Otherwise an ExtendedEngine gets an
        // ExtendedEngineProxy, keeping its extended type, and any other engine gets a plain
        // EngineProxy.
        if (!imageHubBuilder.enabled) {
            return targetEngine;
        } else if (targetEngine instanceof ExtendedEngine) {
            return new ExtendedEngineProxy((ExtendedEngine) targetEngine);
        } else {
            return new EngineProxy(targetEngine);
        }
    }

    @Override
    public RenderEngine getPreviewParams() {
        // Returns the hub's engine field itself.
        return engine;
    }

    @Override
    public boolean isRecording() {
        // A still image is never recorded.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A still image needs no runtime permission.
    }

    @Override
    public void onRestore(Bundle bundle) {
        // sharedResource is only set when the builder had input, so restoring requires a hub built
        // with input.
        sharedResource.restoreState(bundle);
    }

    @Override
    public EngineOptions getEngineOptions() {
        // The controller is the object that answers EngineOptions queries for this hub.
        return controller;
    }

    @Override
    public NodeManager getRenderPipeline() {
        return pipeline;
    }

    @Override
    public HubComponent getComponent(Class interfaceClass) {
        // Looks the component up by interface class in controllerMap. A missing key yields null,
        // and a stored value that is not a HubComponent throws ClassCastException.
        HubComponent wrapped = (HubComponent) controllerMap.get(interfaceClass);
        if (wrapped != null) {
            return wrapped;
        }
        return null;
    }

    @Override
    public void setEnabled(boolean isEnable) {
        // With no renderer this call has no effect.
        if (renderer != null) {
            renderer.setEnabled(isEnable);
        }
    }

    @Override
    public void release() {
        // The superclass is released before the controller.
        super.release();
        controller.release();
    }

    @Override
    public void onInactive(int type) {
        // Only the lifecycle's onInactive call is timed; when PerformanceLog is enabled, the
        // elapsed time from before to after it is logged.
        long doInactiveTime = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[SharedResourceInMultiHub]doInactive");
        }
        engineControl.getLifecycle().onInactive(false, type, false);
        long time = TimeUtils.currentTime() - doInactiveTime;
        if (PerformanceLog.isEnabled()) {
            PerformanceLog.log(getTag(), "inactive cost time:" + TimeUtils.formatDuration(time));
        }
    }

    @Override
    public CameraInputEngine createHubResource(CameraHubBuilder builder) {
        ImageHubBuilder imageHubBuilder = (ImageHubBuilder) builder;
        // The input is built as an image input with mirroring off. The resource is marked as an
        // image source, shared, hub type 1, on the default thread, with synchronous creation and
        // this hub's engine.
        CameraInput.Builder inputBuilder = new CameraInput.Builder();
        inputBuilder.setImageInput(true);
        inputBuilder.setMirror(false);
        CameraInput cameraInput = inputBuilder.build();
        CameraInputResource.Builder cameraInputResourceBuilder = new CameraInputResource.Builder();
        cameraInputResourceBuilder.setCameraInput(cameraInput);
        cameraInputResourceBuilder.setImageSource(true);
        cameraInputResourceBuilder.setTag(getTag());
        cameraInputResourceBuilder.setHubType(1);
        cameraInputResourceBuilder.setThread(ThreadUtil.getDefault());
        cameraInputResourceBuilder.setShareResource(true);
        cameraInputResourceBuilder.setEngine(engine);
        // Requires a non-null sizeSpec; single-frame mode is on only for mode 1.
        cameraInputResourceBuilder.setSingleFrameMode(imageHubBuilder.sizeSpec.getMode() == 1);
        cameraInputResourceBuilder.setAsyncCreate(false);
        return cameraInputResourceBuilder.build();
    }

    @Override
    public void refresh() {
        // A hub that is not rendering takes over from the hub that is (the camera's, when the two
        // share resources); only one that can't reports HUB_STATUS_NOT_AVAILABLE with the current
        // inputData, which may be null.
        boolean inputActive = isRendering() || isActive();
        if (CameraLog.isEnabled()) {
            CameraLog.info(getTag(), "call refresh, active is:" + inputActive);
        }
        // The hub counts as active when either isRendering or isActive is true. Only when both are
        // false is the error reported, with the current inputData, which may be null.
        if (!inputActive) {
            controller.callback.onError(controller.inputData, "HUB_STATUS_NOT_AVAILABLE", "");
            return;
        }
        // In controller mode 1 the refresh is dropped with only a log line and no callback. A
        // missing inputData reports INPUT_DATA_NOT_AVAILABLE instead.
        if (controller.mode == 1) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTImageControllerImpl", "refresh ignore, the current mode does not support this operation");
            }
        } else if (controller.inputData == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTImageControllerImpl", "refresh ignore, input data is not available");
            }
            controller.callback.onError(controller.inputData, "INPUT_DATA_NOT_AVAILABLE", "");
        } else {
            // onRefresh is signalled before requestNewFrame, so the callback learns of the refresh
            // before the new frame is requested.
            controller.callback.onRefresh();
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTImageControllerImpl", "refresh do requestNewFrame");
            }
            controller.cameraInput.requestNewFrame();
        }
    }

    @Override
    public void setInputData(ProcessInput inputData) {
        // Here inputActive is only logged and checks isRendering alone. The input is stored and
        // forwarded whether or not the hub is rendering.
        boolean inputActive = isRendering();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "call set input data, active is:" + inputActive);
        }
        Map<String, Object> sharedValues = commonResource.getExtras();
        // 输入数据缺少的拍照和检测信息由共享数据补齐
        if (inputData != null) {
            // Only fields the caller left null are filled, so a CaptureInfo or DetectInfo set by
            // the caller is never overwritten. The casts assume the extras hold those types under
            // these keys.
            if (inputData.getCaptureInfo() == null && sharedValues.containsKey("capture_info")) {
                inputData.setCaptureInfo((CaptureInfo) sharedValues.get("capture_info"));
            }
            if (inputData.getDetectInfo() == null && sharedValues.containsKey("detect_info")) {
                inputData.setDetectInfo((DetectInfo) sharedValues.get("detect_info"));
            }
        }
        // A fresh ColorThiefData is assembled on every call: rgba and face come from the extras
        // and exif from the input, and any of them may stay unset.
        ColorThiefData lastFrameData = new ColorThiefData();
        if (sharedValues.containsKey("last_frame_rgba")) {
            lastFrameData.rgba = (RgbaFrameData) sharedValues.get("last_frame_rgba");
        }
        if (sharedValues.containsKey("last_frame_face_detect")) {
            lastFrameData.face = (MTFaceResult) sharedValues.get("last_frame_face_detect");
        }
        if (inputData != null) {
            lastFrameData.exif = inputData.getExif();
        }
        // The colorThief's lastFrameData is replaced only when an RGBA frame exists; otherwise the
        // previous lastFrameData stays in place.
        if (lastFrameData.rgba != null) {
            ImageRenderInterrupterColorThief colorThief = controller.colorThief;
            if (CameraLog.isEnabled()) {
                CameraLog.debug("ImageRenderInterrupterColorThief",
                        "[ColorCorrect]setLastFrameColorThiefData,rgba:" + lastFrameData.rgba + ",face:" + lastFrameData.face);
            }
            colorThief.lastFrameData = lastFrameData;
        }
        ImageRenderInterrupterColorThief colorThief = controller.colorThief;
        // pictureData is created once and afterwards only its exif is updated. A null input leaves
        // pictureData untouched.
        if (inputData != null) {
            int exif = inputData.getExif();
            if (CameraLog.isEnabled()) {
                CameraLog.debug("ImageRenderInterrupterColorThief", "[ColorCorrect]setPicColorThiefData,exif:" + exif);
            }
            if (colorThief.pictureData == null) {
                colorThief.pictureData = new ColorThiefData();
            }
            colorThief.pictureData.exif = exif;
        }
        // inputData is stored even when null, so a later refresh then reports
        // INPUT_DATA_NOT_AVAILABLE. The flag passed along tells the camera input whether a
        // last-frame RGBA was found.
        controller.inputData = inputData;
        controller.cameraInput.setInputData(inputData, lastFrameData.rgba != null);
    }
}
