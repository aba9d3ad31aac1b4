/*
 * Renders still images through an ImageHub and hands the resulting bitmaps back to a listener. The
 * constructor builds the hub with model parameters, a result callback, the mask processor and a GL
 * callback. It then installs a DefaultRender tied to the shared MteeProcessor. Callers load a
 * bitmap with loadBitmap, optionally push segment masks, and then call refresh or refreshEffect.
 * Each refresh queues a flag and an action on the main thread and asks the hub to render. Each
 * bitmap result or error takes the oldest queued action, so results and actions pair up in
 * first-in, first-out order.
 */
package com.renvozo.library.ai.render;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.chic.utils.NativeBitmapUtils;
import com.renvozo.core.mbccorelite.util.detect.MBCPhotoSegment;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.ai.init.ModelInitializer;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.chic.camera.CameraInitializer;
import com.renvozo.library.chic.camera.render.DefaultRender;
import com.renvozo.library.chic.camera.state.MteeProcessor;
import com.renvozo.library.chic.camera.state.StateSnapshot;
import com.renvozo.library.media.camera.common.InputOptions;
import com.renvozo.library.media.camera.hub.HubComponents;
import com.renvozo.library.media.camera.hub.ImageHub;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.observer.GlResourceObserver;
import com.renvozo.library.media.camera.node.observer.ImageProcessObserver;
import com.renvozo.library.media.camera.render.mtee.ArKernel;
import com.renvozo.library.media.core.config.AiEngineParams;
import com.renvozo.library.media.core.config.SizeSpec;
import com.renvozo.library.media.core.process.input.image.BitmapInput;
import com.renvozo.library.media.core.process.input.image.ProcessInput;
import com.renvozo.library.media.core.process.output.image.BitmapResult;
import com.renvozo.library.media.core.process.output.image.ProcessResult;
import com.renvozo.library.media.core.arch.listener.RenderListeners;
import com.renvozo.library.media.renderarch.arch.data.frame.RenderFrameData;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Description: 处理静态图像渲染的流程
 **/
public class ImageHubProcessor {

    /**
     * Passed to the hub with the flag false; primaryEffects goes in with true.
     */
    private final ArrayList<RenderListeners.RenderListener> extraEffects = new ArrayList<>();
    private final ArrayList<RenderListeners.RenderListener> primaryEffects = new ArrayList<>();
    private final ImageHub hub;
    /**
     * Holds the last segment bitmap by reference, so pushing the same object again is skipped.
     */
    private NativeBitmap lastMaskBitmap;

    /**
     * Filled together with pendingActions, one entry per refresh.
     */
    private Queue<Boolean> pendingFlags = new LinkedList<>();
    /**
     * Polled once per bitmap result or render error, which matches each result to the refresh that
     * caused it.
     */
    private Queue<Runnable> pendingActions = new LinkedList<>();

    /**
     * Queued in place of a null action, so every refresh still has an entry and later polls stay
     * aligned.
     */
    private Runnable emptyAction = () -> {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
        {
            Debug.s("MTImageHubProcessor", "Empty runnable");
        }
    };

    private ProcessListener listener;

    private SegmentMaskProcessor maskProcessor;

    /**
     * The input currently fed to the hub; it is released when replaced and after each bitmap
     * result.
     */
    private BitmapInput currentFrame;

    private MteeProcessor cameraSettings;

    public ImageHubProcessor(Bundle saveBundle, Object media, HubComponents commResource,
                             MteeProcessor cameraSetting) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
        {
            Debug.s("MTImageHubProcessor", "MTImageHubProcessor mtHubCommonResource = " + commResource);
        }
        cameraSettings = cameraSetting;
        // A null setting is replaced by a fresh MteeProcessor, so cameraSettings is non-null from
        // here on.
        if (cameraSetting == null) {
            cameraSettings = new MteeProcessor();
        }
        // Created before the builder because it is registered as a hub callback and also receives
        // masks later.
        maskProcessor = new SegmentMaskProcessor();

        SizeSpec sizeSpec = new SizeSpec();
        sizeSpec.setSizeType(0);
        long startTime = System.currentTimeMillis();
        AiEngineParams params = new AiEngineParams();
        // Model parameters are set before the builder takes them in setParams.
        ModelInitializer.configureAiModel(params);
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
        {
            Debug.s("TakePic", "init AIEngine model useTime = " + (System.currentTimeMillis() - startTime));
        }
        startTime = System.currentTimeMillis();
        // Camera setup runs before the hub is built from the shared components.
        CameraInitializer.INSTANCE.init(BaseApplication.getApplication());

        ImageHub.ImageHubBuilder builder = null;
        try {
            ImageHub.ImageHubBuilder hubBuilder = new ImageHub.ImageHubBuilder();
            hubBuilder.setInput(media);
            hubBuilder.setSizeSpec(sizeSpec);
            hubBuilder.addCallback(new ImageHubCallback());
            // The mask processor is added as a callback so the hub can ask it for mask data during
            // rendering.
            hubBuilder.addCallback(maskProcessor);
            hubBuilder.setHubConfig(commResource);
            hubBuilder.setParams(params);
            builder = hubBuilder;
        } catch (Exception e) {
            Debug.s("TakePic", "init MTImageHub exception=");
            e.printStackTrace();
        }

        // Callbacks must be on the builder before create, because the hub is built from what the
        // builder holds.
        attachRenderCallbacks(builder);

        hub = builder.create(saveBundle);

        if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
        {
            Debug.s("TakePic", "createHub useTime = " + (System.currentTimeMillis() - startTime));
        }
        // DefaultRender shares cameraSettings, so state restored through applySettings reaches
        // this render.
        primaryEffects.add(new DefaultRender(cameraSettings));

        hub.applyEffects(primaryEffects, true);
        hub.applyEffects(extraEffects, false);

        // Hands the hub's ArKernel component to the shared settings object.
        cameraSettings.setArKernel(hub.getComponent(ArKernel.class), true);

        if (AppSwitches.INSTANCE.isCameraDumpEnabled()) {
            hub.release();
        }
    }

    private void attachRenderCallbacks(ImageHub.ImageHubBuilder builder) {
        builder.addCallback(new GlResourceObserver() {
            @Override
            public void bindNodeManager(NodeManager manager) {
            }

            @Override
            public void onGLResourceInit() {
                if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
                {
                    Debug.s("MTImageHubProcessor", "onGLResourceInit");
                }
            }

            @Override
            public void onRenderFrame(RenderFrameData data) {

            }

            @Override
            public void onGLResourceRelease() {
                if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
                {
                    Debug.s("MTImageHubProcessor", "onGLResourceRelease");
                }
            }
        });
    }

    /**
     * Runs on the main thread through refreshEffect. It queues the flag and action first, then
     * asks the hub to render. If the hub is null, the entries are queued but no render starts.
     */
    private void enqueueRefresh(boolean flag, Runnable action) {
        pendingFlags.offer(flag);
        pendingActions.offer(action == null ? emptyAction : action);

        if (hub != null) {
            hub.refresh();
        }
    }

    /**
     * Releases the hub; the processor does not check it afterwards.
     */
    public void release() {
        if (hub != null) {
            hub.release();
        }
    }

    /**
     * Restores the snapshot into the shared settings with the flag true.
     */
    public void applySettings(StateSnapshot setting) {
        cameraSettings.restoreShareData(setting, true);
    }

    public MteeProcessor getCameraSettings() {
        return cameraSettings;
    }

    /**
     * Releases the previous input before anything else, even when the new bitmap turns out to be
     * unusable. A new BitmapInput is built and set only when the hub exists and the bitmap is
     * available. Orientation -1 means no orientation options are attached.
     */
    public void loadBitmap(Bitmap bitmap, MTFaceResult faceResult, boolean originalFrame, boolean applyOrientation, int orientation) {

        BitmapInput previousFrame = currentFrame;
        if (previousFrame != null) {
            previousFrame.release();
        }

        if (hub != null && BitmapUtils.isAvailable(bitmap))
        {
            currentFrame = new BitmapInput(bitmap, originalFrame);
            // Orientation is applied only when asked for and not -1; for example, 90 with
            // applyOrientation true sets InputOptions.orientation to 90.
            if (applyOrientation && orientation != -1)
            {
                InputOptions hubParams = new InputOptions();
                hubParams.orientation = orientation;
                currentFrame.setOptions(hubParams);
            }

            hub.setInputData(currentFrame);
            if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
            {
                Debug.s("MTImageHubProcessor", "loadBitmap");
            }
        }
    }

    /**
     * Shorthand for refreshEffect(true, null), which queues the empty action.
     */
    public void refresh() {
        refreshEffect(true, null);
    }

    public void refreshEffect(boolean originalFrame, Runnable action) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
        {
            Debug.s("MTImageHubProcessor", "refreshEffect thread =" + Thread.currentThread() + " loadResultBitmap = " + originalFrame);
        }
        // Queue changes and the hub refresh are posted to the main thread.
        MainThreadUtils.runOnMainThread(() -> enqueueRefresh(originalFrame, action));
    }

    public void stop() {
    }

    public void setFrameDataType(int frameDataType) {
        // Only the value 3 counts as album input; any other value re-enables the hub.
        boolean isFromAlbum = frameDataType == 3;
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
        {
            Debug.s("MTImageHubProcessor", "setFrameDataType frameDataType =" + frameDataType + " isFromAlbum = " + isFromAlbum);
        }
        if (hub != null) {
            // the hub is disabled while in album mode
            hub.setEnabled(!isFromAlbum);
        }
        if (cameraSettings != null) {
            // The raw frame data type is passed to the settings as the render mode.
            cameraSettings.setRenderMode(frameDataType);
        }
    }

    public void setListener(ProcessListener listener) {
        this.listener = listener;
    }

    /**
     * Copies a valid mask into a direct buffer of width*height bytes, one byte per pixel; for
     * example, 640x480 gives 307200 bytes with the stride equal to the width. The buffer is stored
     * under type 8, replacing any earlier mask of that type. When release is true, the mask is
     * recycled even if it was not valid.
     */
    public void pushBitmapMask(NativeBitmap mask, boolean release) {
        if (NativeBitmapUtils.isBitmapValid(mask)) {
            int width = mask.getWidth();
            int height = mask.getHeight();
            ByteBuffer buffer = ByteBuffer.allocateDirect(width * height);
            mask.copyPixelsToBuffer(buffer);
            if (maskProcessor != null) {
                maskProcessor.putSegmentMask(buffer, width, height, width, 1, 8);
            }
        }

        if (release) {
            NativeBitmapUtils.recycleBitmap(mask);
        }
    }

    public void updateSegmentMask(NativeBitmap segmentBitmap) {
        // The check compares references, so a new bitmap with the same content is still converted
        // again.
        if (lastMaskBitmap == null || lastMaskBitmap != segmentBitmap) {
            lastMaskBitmap = segmentBitmap;
            MTSegment segment = MBCPhotoSegment.byteBufferToSegment(segmentBitmap);
            if (segment != null) {
                // Stored under type 6, replacing the previous mask of that type.
                maskProcessor.putSegmentMask(segment.maskDataBuffer, segment.width, segment.height, segment.width, 1,
                        6);
            }
        }
    }

    /**
     * Abstract with a no-op default, so subclasses override only the callbacks they need.
     */
    public static abstract class ProcessListener {

        /**
         * 当imagehub产生bitmap为回调
         */
        public void onBitmapReady(Bitmap bitmap) {
        }


    }

    /**
     * Receives hub results; onBitmapResult and onProcessError each take one queued action.
     */
    private class ImageHubCallback implements ImageProcessObserver {

        @Override
        public void bindNodeManager(NodeManager nodeManager) {
        }

        @Override
        public void onProcessResult(ProcessInput effect, ProcessResult node) {

        }

        @Override
        public void onBitmapResult(ProcessInput effect, BitmapResult image) {
            if (listener != null) {
                // The listener gets the bitmap before the queued action runs, so the action sees a
                // delivered result.
                Bitmap bitmap = image.getBitmap();
                listener.onBitmapReady(bitmap);
            }

            Runnable runnable = pendingActions.poll();
            if (runnable != null) {
                runnable.run();
            }
            // The input is released after each result; a new render needs loadBitmap again.
            if (currentFrame != null) {
                currentFrame.release();
            }
        }

        @Override
        public void onProcessError(ProcessInput effect, String info, String result) {
            // A failed render answers the listener with no bitmap, as a failed result.
            if (listener != null) {
                listener.onBitmapReady(null);
            }
            // The failed refresh still takes its own queued action, so later results keep their order.
            pendingActions.poll();
        }
    }

}
