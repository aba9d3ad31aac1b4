/*
 * Runs live AI detection on preview frames for a pipeline's nodes and keeps the per-type data its
 * delegate hands it. In detectFrame, each detector component first lets the matching nodes fill
 * its detector's option. The engine then runs once over the bitmap, and the result goes back to
 * those same nodes. Each run's result is kept and fed into the next frame's option filling. The
 * builder sets no node manager, so bindNodeManager must come before frames are sent.
 */
package com.renvozo.library.media.camera.detector.core.camera;

import android.graphics.Bitmap;

import com.renvozo.library.media.camera.detector.core.AiEngineDetector;
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager;
import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector;
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback;
import com.renvozo.library.media.camera.detector.core.camera.component.CameraDetectorComponent;
import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentRegistry;
import com.renvozo.library.media.camera.node.CameraCallback;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.debug.dump.DumpInfoCallback;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera's AI engine component as its delegate reaches it: the dump callbacks registered and
 * the features submitted per detector type (a later submission for a type replaces the earlier).
 * As a node of the hub's pipeline it runs live detection on each preview frame for the pipeline's
 * detector receivers.
 */
public class MTAiEngineCameraComponent implements NodeObserver {
    private final List<DumpInfoCallback> dumpInfoCallbacks = new ArrayList<>();
    /**
     * Keyed by detector type. Each value is a copy made on dispatch, so later changes to the
     * caller's list do not show here.
     */
    private final Map<String, List<Long>> features = new HashMap<>();
    /**
     * Keyed by detector tag, so a second detector with the same tag replaces the first.
     */
    private final Map<String, AiEngineDetector> detectors = new HashMap<>();
    private final List<CameraCallback> detectNodes = new ArrayList<>();
    private MTAiEngineManager engineManager;
    private MTAiEngineManager engineOption;
    private int detectMode;
    private NodeManager nodeManager;
    private List<CameraDetectorComponent> detectorComponents;
    private final CameraDetectorState detectorState = new CameraDetectorState();
    /**
     * Holds the last engine run, which the next frame reads so detectors can take the previous
     * face data. It stays unchanged when a frame finds no work.
     */
    private MTAiEngineResult lastResult;

    /**
     * Whether the AI engine can run on this device.
     */
    public static boolean canInitEngine() {
        return MeituAiEngine.isSupport();
    }

    public void addDumpInfoCallback(DumpInfoCallback callback) {
        // Null and an already added callback are ignored, so each callback is held at most once.
        if (callback != null && !dumpInfoCallbacks.contains(callback)) {
            dumpInfoCallbacks.add(callback);
        }
    }

    public void dispatchFeature(String detectorType, List<Long> feature) {
        features.put(detectorType, new ArrayList<>(feature));
    }

    public List<Long> getFeatures(String detectorType) {
        return features.get(detectorType);
    }

    public void addDetector(String tag, AiEngineDetector detector) {
        detectors.put(tag, detector);
    }

    public AiEngineDetector findDetector(String tag) {
        return detectors.get(tag);
    }

    /**
     * A pipeline node that receives this component's live detection data.
     */
    public void addDetectNode(CameraCallback node) {
        if (!detectNodes.contains(node)) {
            detectNodes.add(node);
        }
    }

    public MTAiEngineManager getEngineManager() {
        return engineManager;
    }

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    /**
     * Runs the hub's engine over one preview frame: each detector component sets its option for
     * the pipeline's receivers that want it, the engine runs once when a detector has work, and
     * each of those receivers gets the result. Returns the result, or null when nothing ran.
     */
    public MTCameraDetectorResult detectFrame(Bitmap frame) {
        // The engine-option manager wins over the engine manager when the builder set one.
        MTAiEngineManager manager = engineOption != null ? engineOption : engineManager;
        // Without a bound node manager, a manager or a frame, nothing runs and the stored result
        // is left as it was.
        if (nodeManager == null || manager == null || frame == null) {
            return null;
        }
        detectorState.setActive(true);
        // The state carries the frame's size, such as 1280x720, to each component's canDetect and
        // startDetection.
        detectorState.getFrameResult().set(frame.getWidth(), frame.getHeight());
        MTAiEngineEnableOption enableOption = new MTAiEngineEnableOption();
        // owners and receivers are parallel lists: index i pairs the component that started
        // detection with the node it started it for.
        List<CameraDetectorComponent> owners = new ArrayList<>();
        List<CameraDetectorCallback> receivers = new ArrayList<>();
        boolean hasWork = false;
        for (CameraDetectorComponent component : getDetectorComponents(manager)) {
            // Each component's detector must be a TypedAiEngineDetector, or this cast throws
            // ClassCastException.
            TypedAiEngineDetector<?> detector = (TypedAiEngineDetector<?>) component.getDetector();
            // A fresh option is made each frame and filled by the receivers' startDetection calls.
            // If no receiver matched, it stays as createOption(0L) made it.
            MTAiEngineOption option = detector.createOption(0L);
            for (Object node : nodeManager.getNodes()) {
                if (node instanceof CameraDetectorCallback
                        && component.canDetect((CameraDetectorCallback) node, detectorState)) {
                    component.startDetection((CameraDetectorCallback) node, option, detectorState);
                    owners.add(component);
                    receivers.add((CameraDetectorCallback) node);
                }
            }
            // setOption turns the option's flags into the detector's registered option, and with
            // flags still 0 the detector reports no work.
            detector.setOption(option);
            // The non-short-circuit |= makes every detector fill enableOption even after another
            // has reported work, since the single run serves them all.
            hasWork |= detector.detect(enableOption, lastResult);
        }
        if (!hasWork) {
            return null;
        }
        MTAiEngineFrame engineFrame = new MTAiEngineFrame();
        engineFrame.colorImage = MTAiEngineImage.createImageFromBitmap(frame);
        // One engine run covers all detectors that filled enableOption, and the frame is cleared
        // before results are handed out.
        lastResult = manager.getEngine().run(engineFrame, enableOption);
        engineFrame.clearFrame();
        MTCameraDetectorResult result = new MTCameraDetectorResult();
        result.setResult(lastResult);
        for (int i = 0; i < owners.size(); i++) {
            // Only receivers that started detection this frame are asked, in the order they were
            // found.
            if (owners.get(i).canDetectWithResult(receivers.get(i), detectorState)) {
                owners.get(i).detectWithResult(receivers.get(i), result, detectorState);
            }
        }
        return result;
    }

    /**
     * The detector components of the factories in the build, each bound to this component, the
     * engine manager and its detector; made on the first frame.
     */
    private List<CameraDetectorComponent> getDetectorComponents(MTAiEngineManager manager) {
        // Built once, on the first frame that reaches here, with that frame's manager. A later
        // change of manager does not rebind these detectors or components.
        if (detectorComponents == null) {
            DetectorComponentRegistry registry = new DetectorComponentRegistry();
            for (TypedAiEngineDetector<?> detector : registry.createDetectors()) {
                detector.setEngine(manager.getEngine());
                detector.setManager(manager);
                addDetector(detector.getTag(), detector);
            }
            detectorComponents = new ArrayList<>();
            for (CameraDetectorComponent component : registry.createDetectorComponents()) {
                // A component whose tag matches no registered detector is dropped, so the frame
                // loop never sees it.
                if (findDetector(component.getDetectorTag()) != null) {
                    component.setCallback(this);
                    component.setManager(manager);
                    detectorComponents.add(component);
                }
            }
        }
        return detectorComponents;
    }

    public static class Builder {
        private MTAiEngineManager engineManager;
        private MTAiEngineManager engineOption;
        private int detectMode;

        public Builder setEngineManager(MTAiEngineManager engineManager) {
            this.engineManager = engineManager;
            return this;
        }

        public Builder setEngineOption(MTAiEngineManager engineOption) {
            this.engineOption = engineOption;
            return this;
        }

        public Builder setDetectMode(int detectMode) {
            this.detectMode = detectMode;
            return this;
        }

        /**
         * Either manager may be left null, and detectFrame then uses whichever one is set.
         */
        public MTAiEngineCameraComponent build() {
            MTAiEngineCameraComponent component = new MTAiEngineCameraComponent();
            component.engineManager = engineManager;
            component.engineOption = engineOption;
            component.detectMode = detectMode;
            return component;
        }
    }
}
