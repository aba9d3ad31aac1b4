/*
 * Lets the camera screen push makeup parameters to the camera and react to camera state callbacks.
 * Every path to the camera starts at getPreviewViewModel, which resolves the preview view model
 * from the interface helper, and any step of that chain may yield null. If it does, the work is
 * silently skipped. The constructor registers this object as a camera state callback, so mirror
 * changes reach onMirrorChanged, which schedules an effect task through postCameraTask.
 * applyMakeupValues separately pushes each stored face-lift value to the camera controller.
 */
package com.renvozo.chic.basecamera.viewmodel;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.basecamera.guide.PreviewView;
import com.renvozo.chic.lifecycle.BaseViewModel;
import com.renvozo.library.chic.camera.CameraSession;
import com.renvozo.library.chic.camera.callback.CameraListener;
import com.renvozo.library.chic.camera.delegate.CameraDelegate;
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraViewModel;
import com.renvozo.library.chic.camera.state.MteeProcessor;
import com.renvozo.library.media.camera.util.task.NamedTask;
import com.renvozo.library.util.Debug.Debug;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CameraMakeupViewModel extends BaseViewModel implements CameraListener {

    /**
     * Maps an effect type to its value. LinkedHashMap keeps insertion order, so applyMakeupValues
     * sends parameters in the order they were added.
     */
    private final Map<Integer, Float> values = new LinkedHashMap<>();

    public CameraMakeupViewModel() {
        // Registration happens only if the preview view model can be resolved at construction
        // time. If it cannot, this object never receives camera callbacks.
        SimpleCameraViewModel previewViewModel = getPreviewViewModel();
        if (previewViewModel != null) {
            previewViewModel.addCameraStateCallback(this);
        }
        initEffectValues();
    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public void onFilterChanged(String newFilterPath, boolean classicalFilter) {
    }

    @Override
    public void onMirrorChanged(boolean mirror) {
        scheduleEffectApply();
    }

    @Override
    public void onTorchChanged(boolean on) {
    }

    @Override
    public void onReady() {
    }

    public final void scheduleEffectApply() {
        // The task is not run here. It is handed to the camera operator by postCameraTask, and it
        // is dropped if no operator can be reached.
        postCameraTask(new NamedTask("applyEffect") {
            @Override
            public void execute() {
                setEffectApplied(false);
            }
        });
    }

    @Override
    public void onCameraPaused() {
    }

    @Override
    public void onCameraResumed() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onCameraReleased() {
    }

    private void setEffectApplied(boolean makeupOnly) {
    }

    private MteeProcessor getCameraController() {
        SimpleCameraViewModel previewViewModel = getPreviewViewModel();
        // Returns null when there is no preview view model. Callers must check for that.
        return previewViewModel == null ? null : previewViewModel.getCameraParams();
    }

    private void initEffectValues() {
    }

    public final void applyMakeupValues() {
        for (Map.Entry<Integer, Float> entry : values.entrySet()) {
            int type = entry.getKey();
            float value = entry.getValue();
            // The controller is looked up again for each entry, so an entry is skipped when the
            // controller is null at that moment.
            MteeProcessor controller = getCameraController();
            if (controller != null) {
                controller.setFaceLiftParam(type, value);
            }
            // Logging depends on a runtime switch, not a build flag.
            if (AppSwitches.INSTANCE.isNetEnvironmentEnabled()) {
                Debug.d("BaseCameraActivityViewModel", "onARMakeupLoad type=" + type + " value=" + value);
            }
        }
    }

    public final BasePreviewViewModel getPreviewViewModel() {
        PreviewView resolve = PreviewView.resolve(getInterfaceHelper().getImpl());
        return resolve == null ? null : resolve.getPreviewViewModel();
    }

    public final void postCameraTask(NamedTask task) {
        CameraDelegate operator;
        CameraSession cameraController;
        SimpleCameraViewModel previewViewModel = getPreviewViewModel();
        // Walks preview view model, then control panel, then operator. It returns at the first
        // null, so the task is discarded without an error.
        if (previewViewModel == null || (cameraController = previewViewModel.getCameraControlPanel()) == null || (operator = cameraController.getOperator()) == null) {
            return;
        }
        operator.setDetectCallback(task);
    }
}
