/*
 * Holds the camera screen's UI state for observers and records each shot to analytics. Visibility
 * values are View constants published through LiveData. cameraState is an integer mode: 0 or 1
 * counts as preview and 2 as video. Plain flags (busy, locked, enabled) are read by callers to
 * gate interaction. LiveData setValue must be called on the main thread, so every setter that uses
 * it inherits that rule. The static ...WithDefaults helpers apply default arguments chosen by a
 * bit mask before delegating.
 */
package com.renvozo.chic.basecamera.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.renvozo.chic.basecamera.helper.CameraEventTracker;
import com.renvozo.chic.room.entity.ShopMaterial;
import com.renvozo.chic.utils.DimensionUtilsKt;
import com.renvozo.chic.utils.prefs.CameraPrefs;
import com.renvozo.chic.utils.prefs.GuidePrefs;
import com.renvozo.library.chic.camera.simplecamera.SimpleCameraViewModel;

public final class CameraStateViewModel extends ViewModel {
    private final MutableLiveData<Integer> panelVisibility = new MutableLiveData<>();
    private final MutableLiveData<Integer> bottomVisibility = new MutableLiveData<>();
    private final MutableLiveData<Integer> previewVisibility = new MutableLiveData<>();
    private final MutableLiveData<Integer> shutterVisibility = new MutableLiveData<>();
    private final MutableLiveData<Integer> flashVisibility = new MutableLiveData<>();
    /**
     * Starts as GONE, unlike the other visibilities, which start with no value until first set.
     */
    private final MutableLiveData<Integer> switchVisibility = new MutableLiveData<>(View.GONE);
    private final MutableLiveData<Integer> tipVisibility = new MutableLiveData<>();
    /**
     * Starts at 0, which isPreviewState treats as a preview state.
     */
    private final MutableLiveData<Integer> cameraState = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Extra position stored alongside cameraState by setCameraState. It is not published through
     * LiveData, so observers are not notified when it changes.
     */
    private int index;
    private boolean busy;
    private boolean locked;
    private boolean enabled;

    public final MutableLiveData<Integer> getCameraState() {
        return cameraState;
    }

    /**
     * Returns null when there is no view model or it does not support flash.
     */
    public final String getFlashMode(SimpleCameraViewModel simpleCameraViewModel) {
        return (simpleCameraViewModel != null && simpleCameraViewModel.isFlashSupported()) ? simpleCameraViewModel.getFlashMode() : null;
    }

    public final MutableLiveData<Integer> getShutterVisibility() {
        return shutterVisibility;
    }

    public final MutableLiveData<Integer> getBottomVisibility() {
        return bottomVisibility;
    }

    public final MutableLiveData<Integer> getPreviewVisibility() {
        return previewVisibility;
    }

    public final MutableLiveData<Integer> getPanelVisibility() {
        return panelVisibility;
    }

    public final MutableLiveData<Integer> getTipVisibility() {
        return tipVisibility;
    }

    public final MutableLiveData<Integer> getSwitchVisibility() {
        return switchVisibility;
    }

    public final int getIndex() {
        return index;
    }

    public final MutableLiveData<Integer> getFlashVisibility() {
        return flashVisibility;
    }

    public final boolean isVideoMode() {
        Integer value = cameraState.getValue();
        // A null value, meaning state has never been set, counts as not video.
        return value != null && value == 2;
    }

    public final boolean isBusy() {
        return busy;
    }

    /**
     * Reads the same preference that setNeedPreviewToastGuide writes.
     */
    public final boolean isNeedPreviewToastGuide() {
        return GuidePrefs.INSTANCE.getNeedPreviewToastGuide();
    }

    public final void reportShot(boolean isVideo, String flashMode, long saveTime, ShopMaterial material) {
        CameraEventTracker tracker = CameraEventTracker.INSTANCE;
        CameraPrefs cameraPrefs = CameraPrefs.INSTANCE;
        // Each switch is read from CameraPrefs at report time, so the event reflects the current
        // preferences rather than those at capture start.
        boolean makeupSelected = cameraPrefs.isMakeupSwitchOn();
        boolean beautySelected = cameraPrefs.isBeautySwitchOn();
        boolean faceLiftSelected = cameraPrefs.isFaceLiftSwitchOn();
        boolean phoneAlbumSelected = cameraPrefs.isSaveToPhoneAlbum();
        boolean videoSelected = isVideo;
        int delayCaptureTime = cameraPrefs.getDelayCaptureTime();
        // Booleans are passed as ints through getBooleanToInt. The argument order must match
        // trackVideoSave's parameters, since several adjacent ints share a type and a swap would
        // still compile.
        tracker.trackVideoSave(
                DimensionUtilsKt.getBooleanToInt(makeupSelected),
                DimensionUtilsKt.getBooleanToInt(beautySelected),
                DimensionUtilsKt.getBooleanToInt(faceLiftSelected),
                DimensionUtilsKt.getBooleanToInt(phoneAlbumSelected),
                delayCaptureTime,
                DimensionUtilsKt.getBooleanToInt(videoSelected),
                flashMode,
                DimensionUtilsKt.getBooleanToInt(cameraPrefs.isShowGrilleView()),
                material,
                saveTime
        );
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final boolean isPreviewState() {
        Integer state = cameraState.getValue();
        // Both 0 and 1 count as preview, so isPreviewState and isVideoMode are never true
        // together.
        return state != null && (state == 1 || state == 0);
    }

    public final boolean isInteractionBlocked() {
        // True when either flag is set, so setting enabled to true blocks interaction just as
        // locked does.
        return enabled || locked;
    }

    /**
     * 交互是否上锁
     */
    public final boolean isLocked() {
        return locked;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    public final void setNeedPreviewToastGuide(boolean needToastGuide) {
        GuidePrefs.INSTANCE.setNeedPreviewToastGuide(needToastGuide);
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setVisibilityState(int state, boolean isPreviewChange) {
        // Preview and bottom always follow the state. The panel follows only when isPreviewChange
        // is true.
        previewVisibility.setValue(state);
        bottomVisibility.setValue(state);
        if (isPreviewChange) {
            panelVisibility.setValue(state);
        }
    }

    public final void setCameraState(int newState, int index) {
        cameraState.setValue(newState);
        this.index = index;
    }

    public static void setVisibilityStateWithDefaults(
            CameraStateViewModel cameraStateViewModel,
            int state,
            boolean isPreviewChange,
            int mask,
            Object marker) {
        // Bit 2 of the mask forces isPreviewChange to true regardless of the passed value. The
        // marker argument is ignored.
        if ((mask & 2) != 0) {
            isPreviewChange = true;
        }
        cameraStateViewModel.setVisibilityState(state, isPreviewChange);
    }

    public static void setCameraStateWithDefaults(
            CameraStateViewModel cameraStateViewModel,
            int newState,
            int index,
            int mask, Object marker) {
        // Bit 2 of the mask replaces index with 0. For example, mask 2 with index 5 calls
        // setCameraState(newState, 0), while mask 0 keeps 5.
        if ((mask & 2) != 0) {
            index = 0;
        }
        cameraStateViewModel.setCameraState(newState, index);
    }
}
