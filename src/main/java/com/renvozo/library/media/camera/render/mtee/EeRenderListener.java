/*
 * Turns camera lifecycle, preview, frame, effect, render-parameter and detection callbacks into
 * calls on a single EEEngine. Most callbacks forward directly, and many are left empty.
 * onFrameData copies each frame's image buffer, texture info and camera details into one reused
 * RenderFrameData, together with the last preview rect, and passes it to the engine. A counter
 * over view creation and destruction attaches an inner renderer listener to the engine once and
 * detaches it after the last view is destroyed. That listener reports when the renderer is
 * prepared or released. EngineCallbacks exposes the tag and the detect options to the engine
 * configuration.
 */
package com.renvozo.library.media.camera.render.mtee;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.MTCameraLayout;
import com.renvozo.library.media.camera.common.RenderGroup;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorFlagCallback;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorFullCallback;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorResult;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorResultCallback;
import com.renvozo.library.media.camera.nodes.ManagedNode;
import com.renvozo.library.media.camera.nodes.NodeManager;
import com.renvozo.library.media.camera.nodes.observer.CameraEventObserver;
import com.renvozo.library.media.camera.nodes.observer.CameraLayoutListener;
import com.renvozo.library.media.camera.nodes.observer.CameraSettingsObserver;
import com.renvozo.library.media.camera.nodes.observer.CameraStateObserver;
import com.renvozo.library.media.camera.nodes.observer.EffectObserver;
import com.renvozo.library.media.camera.nodes.observer.FrameDataObserver;
import com.renvozo.library.media.camera.nodes.observer.PreviewObserver;
import com.renvozo.library.media.camera.nodes.observer.RenderParamObserver;
import com.renvozo.library.media.camera.nodes.observer.ViewLifecycleNode;
import com.renvozo.library.media.camera.render.ee.strategy.EEStrategy;
import com.renvozo.library.media.camera.strategy.StrategyManager;
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData;
import com.renvozo.library.media.renderarch.arch.data.frame.ImageBuffer;
import com.renvozo.library.media.renderer.core.config.EngineConfig;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;

import java.util.Map;

public class EeRenderListener implements CameraEventObserver, CameraStateObserver, CameraSettingsObserver, PreviewObserver, ViewLifecycleNode,
        CameraLayoutListener, EffectObserver, RenderParamObserver, ManagedNode, CameraDetectorFlagCallback, FrameDataObserver, CameraDetectorFullCallback, CameraDetectorResultCallback {
    /**
     * Incremented in onViewCreated and decremented in onDestroy. With two views, the counts run
     * 0→1 (listener added), 1→2 (no change), 2→1 (kept) and 1→0 (removed).
     */
    private int activeCount;
    private final EEEngine engine;
    /**
     * A single instance, handed out by getSettingsProvider.
     */
    private final EngineCallbacks settingsProvider = new EngineCallbacks();
    /**
     * Reused for every frame and reset before it is refilled, so the engine receives the same
     * object each time, and whatever it read is overwritten on the next frame.
     */
    private com.renvozo.library.media.camera.render.core.data.RenderFrameData frameData = new com.renvozo.library.media.camera.render.core.data.RenderFrameData();
    /**
     * Holds the last previewOriginRect by reference; it is null until the first preview rect
     * change.
     */
    private Rect viewRect;
    /**
     * Built once in the constructor; onDebugModeChanged forwards to the engine but does not
     * rebuild it.
     */
    private EEStrategy renderConfig;

    /**
     * 每个 RenderListener 的内部 Listener 回调
     */
    private com.renvozo.library.media.renderer.core.listener.RendererListener engineListener = new com.renvozo.library.media.renderer.core.listener.RendererListener() {
        @Override
        public void onRendererReleased() {
            engine.handleRendererReleased();
        }

        @Override
        public void onRendererPrepared(com.renvozo.library.media.renderer.data.RendererInfo res) {
            engine.handleRendererPrepared();
        }

        // Renderer errors are ignored.
        @Override
        public void onRendererError() {
        }
    };

    public EeRenderListener(EEEngine engine) {
        this.engine = engine;
        EEStrategy.Builder builder = new EEStrategy.Builder();
        // The enabled flag takes the debug mode as it is at construction time.
        builder.setEnabled(StrategyManager.getInstance().isDebugMode());
        builder.setConfig(StrategyManager.getInstance().getOrCreateStrategy());
        renderConfig = builder.build();
    }

    @Override
    public void onGLContextCreated() {
        engine.onGLContextCreated();
    }


    protected String getTag() {
        return engine.getTag();
    }

    @Override
    public void onDebugModeChanged(boolean isDebugMode) {
        engine.onDebugModeChanged(isDebugMode);
    }

    @Override
    public void onStart(CameraContext context) {
        engine.handleStart();
    }

    @Override
    public void onResume(CameraContext context) {
        engine.handleResume();
    }

    @Override
    public void onDestroy(CameraContext context) {
        // the renderer listener is removed once the last view is gone
        if (--activeCount < 1) {
            engine.removeRendererListener(engineListener);
        }
        // Runs on every destroy, even while other views remain and the renderer listener is still
        // attached.
        engine.handleDestroy();
    }

    @Override
    public void onPause(CameraContext context) {

    }

    @Override
    public void onCreate(CameraContext context, Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(CameraContext context, Bundle savedInstanceState) {
        // the renderer listener is added only for the first view
        if (++activeCount < 2) {
            engine.addRendererListener(engineListener);
        }
    }


    @Override
    public void onStop(CameraContext context) {
    }

    @Override
    public void onSaveInstanceState(CameraContext context, Bundle outState) {

    }


    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onCameraClosed() {

    }

    @Override
    public void afterCameraStartPreview() {
        engine.afterCameraStartPreview();
    }

    @Override
    public void beforeCameraStopPreview() {
        engine.beforeCameraStopPreview();
    }

    @Override
    public void onConfigChanged(String key) {

    }

    @Override
    public void onFrameData(FrameData data) {
        // Called before the null check, so a frame with no image buffer still begins a frame but
        // never reaches updateFrameData.
        engine.beginFrame();
        if (data.imageBuffer == null){
            return;
        }
        ImageBuffer privateBuffer = data.imageBuffer;
        // Image data goes to the engine only when it is present and both dimensions are positive.
        // The width is also passed as the argument that follows the height.
        if (privateBuffer != null && privateBuffer.data != null && privateBuffer.width > 0 && privateBuffer.height > 0) {
            engine.updateImageData(privateBuffer.data, privateBuffer.format,
                    privateBuffer.width, privateBuffer.height, privateBuffer.width, privateBuffer.orientation);
        }

        // Cleared first so that values from the previous frame do not carry into this one.
        frameData.reset();

        frameData.imageData = data.imageBuffer.data;
        // Requires data.textureInfo to be non-null; data.cameraInfo is read the same way below.
        frameData.textureId = data.textureInfo.textureId;
        frameData.frameBufferId = data.textureInfo.frameBufferId;
        frameData.height = data.textureInfo.height;
        frameData.width = data.textureInfo.width;
        frameData.orientation = data.textureInfo.orientation;
        frameData.previewWidth = data.previewWidth;
        frameData.previewHeight = data.previewHeight;
        // Takes the same texture orientation as the orientation field.
        frameData.dataOrientation = data.textureInfo.orientation;
        frameData.textureInfo.copyFrom(data.textureInfo);
        frameData.imageBuffer.copyFrom(data.imageBuffer);
        frameData.cameraFacing = data.cameraFacing;
        // Derived by negating the front-facing flag, so a front camera gives false.
        frameData.isBackCamera = !data.cameraInfo.isFrontFacing;
        frameData.sensorOrientation = data.cameraInfo.sensorOrientation;
        frameData.deviceOrientation = data.deviceOrientation;
        frameData.displayRotation = data.displayRotation;
        frameData.extraData = data.extraData;
        // Copies the rect's values into frameData's own rect. Until a preview rect arrives,
        // frameData's rect keeps its state after reset.
        if (viewRect != null) {
            frameData.viewRect.set(viewRect);
        }
        frameData.frameTime = data.frameTime;
        engine.updateFrameData(frameData);
    }


    @Override
    public void onCameraLayoutCreated(MTCameraLayout cameraLayout) {

    }

    @Override
    public void onPreviewRectChanged(RectF previewViewSize, boolean mirror, Rect previewOriginRect, boolean isMaxSize, Rect surfaceSize) {
        // The engine receives the new rects before viewRect is replaced, and later frames carry
        // this rect.
        engine.updatePreviewRect(previewOriginRect, surfaceSize);
        viewRect = previewOriginRect;
    }

    @Override
    public void onLayoutSizeChanged(MTCameraLayout cameraLayout, Rect previewOriginRect, Rect surfaceSize) {

    }


    /**
     * 具体开放给 MTEE 使用的参数
     */
    public class EngineCallbacks implements EngineConfig.ParamProvider {
        @Override
        public String getTag() {
            return EeRenderListener.this.getTag();
        }

        /**
         * Returns the same value as getTag, so name and tag always match.
         */
        @Override
        public String getName() {
            return EeRenderListener.this.getTag();
        }

        @Override
        public boolean isEnabled() {
            // Always enabled, whatever the engine's state.
            return true;
        }

        @Override
        public int getDetectOption(int key, int version, int stageMask, int width, int hight, int flip) {
            // Passes every argument unchanged to the engine, which decides the option.
            return engine.getDetectOption(key, version, stageMask, width, hight, flip);
        }
    }

    @Override
    public void onDetectorReady() {
    }

    @Override
    public void onRenderStarted() {
    }

    @Override
    public void onRenderStopped() {
    }

    @Override
    public void onRenderGroupSet(RenderGroup renderGroup) {

    }

    @Override
    public void onRenderGroupChanged(RenderGroup oldRenderGroup, RenderGroup newRenderGroup) {
    }

    @Override
    public void onRenderParamChanged(com.renvozo.library.media.renderer.core.param.RenderParam context) {
        engine.handleRenderParamChanged(context);
    }

    @Override
    public void onFilterModeChanged(int filterMode) {
        // engine is final and set in the constructor, so this check matters only if the listener
        // was built with null.
        if (engine != null)
            engine.onFilterModeChanged(filterMode);
    }

    @Override
    public void onEffectAlbumChanged(String effectAlbumPath) {

    }

    @Override
    public void onLevelChanged(int level) {
    }

    @Override
    public void onEffectApplyFinish(String path) {
        // Clears the flag that onEffectApplyStart set.
        engine.setEffectApplying(false);
    }

    @Override
    public void onEffectApplyStart(String path) {
        engine.setEffectApplying(true);
    }

    @Override
    public void onEffectLoadFinish(String path, int effectId) {
        // The loading flag is cleared before the finish handler runs, and the start path below
        // sets it before its own handler.
        engine.setEffectLoading(false);
        engine.handleEffectLoadFinish(effectId);
    }

    @Override
    public void onEffectLoadStart(String path, int effectId) {
        engine.setEffectLoading(true);
        engine.handleEffectLoadStart(effectId);
    }

    @Override
    public void onEffectRemoved(String path) {
    }

    @Override
    public void onRenderParamsChanged(com.renvozo.library.media.renderer.core.param.RenderParam context, Map<String, com.renvozo.library.media.renderer.core.param.RenderParam> list) {
        engine.handleRenderParamsChanged(context);
    }

    @Override
    public void onCameraStateDataChanged(com.renvozo.library.media.camera.common.CameraStateData previousData, com.renvozo.library.media.camera.common.CameraStateData currentData) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void bindNodeManager(NodeManager manager) {

    }

    @Override
    public void onCameraSwitchEnd() {
    }

    @Override
    public void onCameraSwitchStart() {
    }

    @Override
    public void onDetectResult(MTAiEngineResult mtAiEngineResult, CameraDetectorResult result) {
        // The full detection path forwards the same way; in both, only the detector result reaches
        // the engine and the AI engine result is not used.
        engine.updateDetectResult(result);
    }

    @Override
    public void onGLContextReleased() {
        engine.onGLContextReleased();
    }

    @Override
    public void onFullDetectResult(MTAiEngineResult mtAiEngineResult, CameraDetectorResult result) {
        engine.updateDetectResult(result);
    }

    @Override
    public void onCameraOpenFailed() {
    }

    @Override
    public void onZoomChanged(MTCamera camera, com.renvozo.library.media.camera.common.ZoomData zoomData) {

    }

    /**
     * Returns the strategy built in the constructor.
     */
    public EEStrategy getRenderConfig() {
        return renderConfig;
    }

    public EngineCallbacks getSettingsProvider() {
        return settingsProvider;
    }
}
