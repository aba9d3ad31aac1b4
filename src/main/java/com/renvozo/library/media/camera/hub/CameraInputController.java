/*
 * Base for effects on the camera input. It listens to camera state, preview and event callbacks
 * and keeps a CameraInputInfo describing the current camera. Opening the camera records the
 * orientation and a rotation. Starting preview prepares the input, sets the facing from the stored
 * CameraInfo, recomputes the rotation and applies the info. Clip rect changes update the valid
 * rect, and camera-thread work goes through runOnCameraThread.
 */
package com.renvozo.library.media.camera.hub;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.common.CameraEvent;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.node.observer.CameraEventObserver;
import com.renvozo.library.media.camera.node.observer.CameraStateObserver;
import com.renvozo.library.media.camera.node.observer.PreviewObserver;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.OrientationUtil;
import com.renvozo.library.media.core.arch.controller.ArEffectBase;
import com.renvozo.library.media.core.arch.engine.provider.DataProvider;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputInfo;

/**
 * 为camera的输入层提供效果互动功能的基类
 */
public abstract class CameraInputController
        extends ArEffectBase<CameraInput>
        implements CameraStateObserver, PreviewObserver, CameraEventObserver {
    public CameraInputInfo inputInfo = new CameraInputInfo();
    public SurfaceTexture inputTexture;
    public CameraInfo cameraInfo;
    public MTCamera camera;

    /**
     * Both helpers return the controller's getTag().
     */
    public static String tagOf(CameraInputController controller) {
        return controller.getTag();
    }

    public static String logTagOf(CameraInputController controller) {
        return controller.getTag();
    }

    @Override
    public void initInput() {
        // Builds the CameraInput over the render engine's data provider.
        DataProvider dataProvider = (DataProvider) getRenderEngine().getDataProvider();
        setInput(new CameraInput(dataProvider, 2));
    }

    @Override
    public void beforeCameraStopPreview() {
    }

    @Override
    public void beforeCameraStartPreview() {
    }

    @Override
    public void onCameraEvent(CameraEvent mtCameraEvent) {
    }

    @Override
    public void afterCameraStartPreview() {
        // Relies on onCameraOpenSuccess having stored cameraInfo. The rotation is recomputed here
        // because the facing is only set from cameraInfo at this point; the string "BACK_FACING"
        // selects the back-camera case.
        input.prepare();
        inputInfo.setFacing(cameraInfo.getFacing());
        inputInfo.setRotation(OrientationUtil.getRotation("BACK_FACING".equals(inputInfo.getFacing()), inputInfo.getOrientation()));
        inputInfo.apply();
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onSamplerAdded(String samplerName) {
    }

    @Override
    public void afterCameraOpen() {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onSamplerRemoved(String samplerName) {
    }

    @Override
    public void afterCameraStopPreview() {
    }

    @Override
    public void onValidRectChanged(RectF clipFrontRectF, boolean mirror, Rect preview, boolean siBeautySizeEquals, Rect faceRect) {
        inputInfo.setValidRect(clipFrontRectF);
    }

    @Override
    public void onCameraReleased() {
    }

    @Override
    public void onCameraOpenSuccess(MTCamera camera, CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
        inputInfo.setOrientation(cameraInfo.getOrientation());
        // The rotation here uses whatever facing inputInfo already holds; afterCameraStartPreview
        // recomputes it after setting the facing.
        inputInfo.setRotation(OrientationUtil.getRotation("BACK_FACING".equals(inputInfo.getFacing()), inputInfo.getOrientation()));
        // CameraInputTask is scheduled only when an input texture exists.
        if (inputTexture != null) {
            runOnCameraThread(new CameraInputTask(this));
        }
    }

    /**
     * Runs the task inline when already on the camera handler's looper and otherwise posts it.
     * With no camera or no handler, the task is dropped after an error log.
     */
    public final void runOnCameraThread(Runnable runnable) {
        if (camera == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(getTag(), "runOnCameraThread camera is null!!");
            }
            return;
        }
        Handler cameraHandler = camera.getCameraHandler();
        if (cameraHandler == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(getTag(), "runOnCameraThread cameraHandler is null!!");
            }
            return;
        }
        if (Looper.myLooper() == cameraHandler.getLooper()) {
            runnable.run();
        } else {
            cameraHandler.post(runnable);
        }
    }
}
