package com.renvozo.library.media.camera.hub.image;

import android.graphics.Bitmap;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.observer.ImageProcessObserver;
import com.renvozo.library.media.camera.render.core.protocol.effect.EffectRenderProtocol;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.core.arch.controller.EngineOptions;
import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.core.arch.listener.RenderListeners;
import com.renvozo.library.media.core.config.AiEngineParams;
import com.renvozo.library.media.core.config.SizeSpec;
import com.renvozo.library.media.core.process.input.image.BitmapInput;
import com.renvozo.library.media.core.process.input.image.ProcessInput;
import com.renvozo.library.media.core.process.output.image.BitmapResult;
import com.renvozo.library.media.core.process.output.image.ProcessResult;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs an image hub's renders: each frame its input hands over is rendered and the result, or the
 * error, goes to the ImageProcessObserver nodes of the hub's pipeline.
 */
public class ImageHubController implements EngineOptions {
    private static final String TAG = "MTImageControllerImpl";

    public final Callback callback = new Callback();
    public final CameraInput cameraInput;
    public final ImageRenderInterrupterColorThief colorThief = new ImageRenderInterrupterColorThief();
    public final int mode;
    public ProcessInput inputData;

    private final NodeManager pipeline;
    private final CameraInputEngine engineControl;
    private EffectRenderProtocol renderer;

    public ImageHubController(NodeManager pipeline, SizeSpec sizeSpec, AiEngineParams paramsSpec, RenderEngine engine,
                              CameraContext cameraContext, int imageFormat, Map<Class<?>, HubController> controllerMap,
                              CameraInputEngine engineControl) {
        this.pipeline = pipeline;
        this.engineControl = engineControl;
        this.mode = sizeSpec == null ? 0 : sizeSpec.getMode();
        this.cameraInput = engineControl.getImageInput();
        cameraInput.setFrameListener(this::render);
    }

    public void setRenderer(EffectRenderProtocol renderer) {
        this.renderer = renderer;
    }

    /** Lets go of the held input; the hub renders again once it is handed a new one. */
    public void release() {
        inputData = null;
        cameraInput.setInputData(null, false);
    }

    /**
     * The picture goes through the hub's enabled render listeners (the effects), also while the hub
     * is switched off, as for an album picture, which the confirm page renders with the camera's
     * effect. The effects kernel works on the GL texture of the picture; the rendered picture comes
     * back as a bitmap of its own, so the caller may release the input.
     */
    private void render(ProcessInput input, boolean lastFrameAvailable) {
        if (input.isReleased()) {
            callback.onError(input, "INPUT_DATA_NOT_AVAILABLE", "");
            return;
        }
        if (input instanceof BitmapInput) {
            Bitmap source = ((BitmapInput) input).getBitmap();
            if (source == null || source.isRecycled()) {
                callback.onError(input, "INPUT_DATA_NOT_AVAILABLE", "");
                return;
            }
            int texture = 0;
            for (RenderListeners.RenderListener listener : engineControl.getRenderListeners()) {
                if (listener != null && listener.isEnabled()) {
                    texture = listener.renderFrame(0, 0, texture, 0, source.getWidth(), source.getHeight());
                }
            }
            Bitmap.Config config = source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig();
            BitmapResult result = new BitmapResult(source.copy(config, true));
            for (ImageProcessObserver observer : observers()) {
                observer.onBitmapResult(input, result);
            }
        } else {
            ProcessResult result = new ProcessResult();
            for (ImageProcessObserver observer : observers()) {
                observer.onProcessResult(input, result);
            }
        }
    }

    private List<ImageProcessObserver> observers() {
        List<ImageProcessObserver> list = new ArrayList<>();
        for (Object node : pipeline.getNodes()) {
            if (node instanceof ImageProcessObserver) {
                list.add((ImageProcessObserver) node);
            }
        }
        return list;
    }

    public class Callback {
        public void onError(ProcessInput input, String error, String message) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "render error " + error + " " + message);
            }
            for (ImageProcessObserver observer : observers()) {
                observer.onProcessError(input, error, message);
            }
        }

        public void onRefresh() {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "refresh");
            }
        }
    }
}
