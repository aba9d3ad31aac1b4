// Stand-in for the camera SDK's node that hands camera lifecycle events to listeners: when the camera input starts, each hub state listener of the pipeline is told the camera opened (r3), its params are ready (m0), the preview resumed (x) and shows (s), and that the camera's facing is set (J, on which the app applies its effects); when it stops, J again (the app's facing switch stops the camera); each frame it renders goes to the pipeline's AI engine component for live detection.
package com.renvozo.library.media.camera.control;

import android.graphics.Bitmap;

import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraComponent;
import com.renvozo.library.media.camera.hub.listeners.a;
import com.renvozo.library.media.camera.hub.params.CameraParamsImpl;
import com.renvozo.library.media.camera.listener.InputListener;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

public class CameraLifecycleListenerNode implements NodeObserver, InputListener {
    private final CameraInputEngine cameraInput;
    private NodeManager nodeManager;

    public CameraLifecycleListenerNode(CameraInputEngine cameraInput) {
        this.cameraInput = cameraInput;
        cameraInput.addInputListener(this);
    }

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    @Override
    public void onInputStarted() {
        CameraParamsImpl params = (CameraParamsImpl) cameraInput.getEnvironment();
        for (Object node : nodeManager.getNodes()) {
            if (node instanceof a) {
                ((a) node).r3(params.cameraDevice);
                ((a) node).m0(params);
                ((a) node).x();
                ((a) node).s();
                ((a) node).J();
            }
        }
    }

    @Override
    public void onInputStopped() {
        for (Object node : nodeManager.getNodes()) {
            if (node instanceof a) {
                ((a) node).J();
            }
        }
    }

    @Override
    public void onInputFrame(Bitmap frame) {
        for (Object node : nodeManager.getNodes()) {
            if (node instanceof MTAiEngineCameraComponent) {
                ((MTAiEngineCameraComponent) node).detectFrame(frame);
            }
        }
    }
}
