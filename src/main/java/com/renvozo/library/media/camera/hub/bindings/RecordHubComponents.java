/*
 * Holds the recorder callbacks, record state listener, engine listener, source observer, input
 * source, capture listener and camera options for a record hub, as public fields with getters.
 * Only recordStateListener, engineListener, captureListener and delegate have setters. The other
 * four fields have getters but can only be written by direct field access, so they read as null
 * until some caller assigns them.
 */
package com.renvozo.library.media.camera.hub.bindings;

import com.renvozo.library.media.camera.capture.CaptureComponent;
import com.renvozo.library.media.camera.component.videorecorder.BaseVideoRecorder;
import com.renvozo.library.media.camera.node.observer.SourceObserver;
import com.renvozo.library.media.core.config.CameraOptions;
import com.renvozo.library.media.engine.core.input.EngineInput;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

public class RecordHubComponents {
    /**
     * recordCallback and delegate share the RecordCallbackAdapter type but are separate fields:
     * setDelegate changes only delegate, and getRecordCallback never returns what setDelegate
     * stored.
     */
    public BaseVideoRecorder.RecordCallbackAdapter recordCallback;
    public BaseVideoRecorder.RecordListener recordStateListener;
    public EngineInput.Listener engineListener;
    public SourceObserver source;
    public CameraInputEngine.InputSource inputSource;
    public CaptureComponent.CaptureListener captureListener;
    public CameraOptions cameraOptions;
    public BaseVideoRecorder.RecordCallbackAdapter delegate;

    /**
     * Every field starts null; nothing here requires any of them to be set before use.
     */
    public RecordHubComponents() {

    }

    public BaseVideoRecorder.RecordCallbackAdapter getRecordCallback() {
        return recordCallback;
    }

    public BaseVideoRecorder.RecordListener getRecordStateListener() {
        return recordStateListener;
    }

    public EngineInput.Listener getEngineListener() {
        return engineListener;
    }

    public SourceObserver getSource() {
        return source;
    }

    public CameraInputEngine.InputSource getInputSource() {
        return inputSource;
    }

    public CaptureComponent.CaptureListener getCaptureListener() {
        return captureListener;
    }

    public CameraOptions getCameraOptions() {
        return cameraOptions;
    }

    /**
     * Returns whatever setDelegate or a direct assignment last stored, independent of
     * recordCallback.
     */
    public BaseVideoRecorder.RecordCallbackAdapter getDelegate() {
        return delegate;
    }

    public void setRecordStateListener(BaseVideoRecorder.RecordListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setEngineListener(EngineInput.Listener engineListener) {
        this.engineListener = engineListener;
    }

    public void setCaptureListener(CaptureComponent.CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setDelegate(BaseVideoRecorder.RecordCallbackAdapter delegate) {
        this.delegate = delegate;
    }
}
