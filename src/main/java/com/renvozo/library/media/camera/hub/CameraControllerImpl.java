/*
 * Assembles the camera hub's nodes into one NodeManager. The constructor first calls
 * initComponents, which builds the source pipeline, the preview node and, when detection is
 * enabled, the detection component. It then registers lifecycle, recording, optional statistics,
 * optional exposure and event nodes. updateCurrentPipeline takes the state controller of the
 * active source, both from the pipeline at build time and from later attach and switch callbacks,
 * and hands it to RecordController, whose startRecord checks it. componentMap is shared with
 * sub-components so they can look each other up by class. Preview and statistics activation follow
 * onResume, startPreview and onPause, while the input methods forward to the camera input engine.
 */
package com.renvozo.library.media.camera.hub;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.library.media.camera.component.preview.PreviewComponent;
import com.renvozo.library.media.camera.control.CameraLifecycleListenerNode;
import com.renvozo.library.media.camera.control.CameraLifecycleNode;
import com.renvozo.library.media.camera.control.ExposureFilterController;
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager;
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraComponent;
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraDelegate;
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCoreCameraInstance;
import com.renvozo.library.media.camera.detector.core.camera.init.AiEngineInitConfig;
import com.renvozo.library.media.camera.detector.core.camera.init.DetectorInitParams;
import com.renvozo.library.media.camera.detector.core.camera.init.MTCameraDetectorInitManager;
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents;
import com.renvozo.library.media.camera.hub.contract.control.EventController;
import com.renvozo.library.media.camera.hub.contract.state.HubSourceController;
import com.renvozo.library.media.camera.hub.engine.EngineHub;
import com.renvozo.library.media.camera.hub.util.RenderConfigConverter;
import com.renvozo.library.media.camera.listener.InputListener;
import com.renvozo.library.media.camera.nodes.observer.InputControlNode;
import com.renvozo.library.media.camera.setting.global.env.CameraEnvironment;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.hub.control.api.InternalDetectCallback;
import com.renvozo.library.media.camera.node.CameraCallback;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.core.config.CameraFacing;
import com.renvozo.library.media.engine.config.EngineHost;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;
import com.renvozo.library.media.render.arch.output.resource.RenderResource;
import com.renvozo.library.media.render.arch.source.SourceController;
import com.renvozo.library.media.render.arch.source.SourceFactory;
import com.renvozo.library.media.render.arch.source.SourcePipeline;
import com.renvozo.library.media.render.arch.source.SourceSwitchObserver;
import com.renvozo.library.media.render.arch.source.state.ProcessStateController;
import com.renvozo.library.media.render.config.DetectConfig;
import com.renvozo.library.media.render.config.DetectParams;
import com.renvozo.library.media.render.config.ExtensionConfig;
import com.renvozo.library.media.render.config.ModelEntry;
import com.renvozo.library.media.stats.report.EngineMetrics;
import com.renvozo.library.media.stats.report.MetricsCallback;
import com.renvozo.library.media.stats.report.RecordMetrics;
import com.renvozo.library.media.stats.report.StatisticsReporter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wires the source pipeline, preview, optional detection, recording, statistics and event nodes
 * into one NodeManager, and keeps the recorder pointed at the state controller of whichever
 * source is currently active.
 */
public class CameraControllerImpl extends SourceSwitchObserver implements InputControlNode {
    /**
     * Created in the constructor only after initComponents has run, so it is still null when
     * initComponents first calls updateCurrentPipeline; that is why updateCurrentPipeline checks
     * it for null and why the constructor passes the active source in explicitly.
     */
    public RecordController recordController;
    /**
     * Stays null unless statisticsMode is 0 and statistics are enabled in CameraEnvironment, so
     * every lifecycle method checks it before touching statistics.
     */
    public StatisticsHolder statisticsController;
    public EventController eventController;

    public final CameraInputEngine cameraInput;
    public PreviewComponent previewComponent;

    /**
     * Every node built by this class is registered through this manager; setComponentManager
     * replaces the reference.
     */
    public NodeManager componentManager;
    public RecorderFactory componentFactory;
    /**
     * Shared class-keyed lookup table; it is handed to the camera and AR source factories, the
     * exposure filter and the engine hub, and the detection branch adds the detector delegate to
     * it.
     */
    public Map<Class<?>, HubController> componentMap;

    public SourcePipeline pipeline;
    /**
     * Holds the ProcessStateController of the source that is currently active, and is rewritten by
     * every call to updateCurrentPipeline.
     */
    public ProcessStateController currentPipeline;

    /**
     * Set only inside the detection branch of initComponents; reportStatistics attaches its engine
     * metrics callback only when this is non-null.
     */
    public MTAiEngineCameraDelegate aiDetector;

    /**
     * Order matters: initComponents must run first because it fills pipeline, currentPipeline and
     * previewComponent, which the record controller and lifecycle methods depend on. The event
     * controller is created last and receives this controller after everything else is registered.
     */
    public CameraControllerImpl(CameraContext cameraFeatures, int previewMode,
            CameraFacing config, RecordHubComponents recordHubComponents,
            RenderEngine inputParams, NodeManager componentManager,
            Map<Class<?>, HubController> componentMap, List<CameraCallback> detectorNodeList,
            InternalDetectCallback eventCallback, CameraInputEngine cameraInput, int statisticsMode) {
        super();
        this.cameraInput = cameraInput;
        this.componentManager = componentManager;
        this.componentFactory = new RecorderFactory();
        HubFactory hubFactory = new HubFactory();
        this.componentMap = componentMap;
        // The componentManager argument and the field are the same object at this point, so
        // initComponents can register through either one.
        initComponents(componentManager, componentMap, hubFactory, cameraFeatures, previewMode, inputParams, config, recordHubComponents, detectorNodeList, cameraInput);

        CameraLifecycleNode lifecycleNode = new CameraLifecycleNode();
        componentManager.register(lifecycleNode);

        CameraLifecycleListenerNode lifecycleListenerNode = new CameraLifecycleListenerNode(cameraInput);
        componentManager.register(lifecycleListenerNode);

        config.getBaseConfig().apply();
        // Recording is wanted whenever a record config exists; audio additionally needs a camera
        // config with audio recording turned on, so a null camera config means no audio.
        boolean needRecord = config.getRecordConfig() != null;
        boolean needAudioRecord = config.getCameraConfig() != null && config.getCameraConfig().isRecordAudio();
        this.recordController = new RecordController(recordHubComponents, componentFactory, needRecord, needAudioRecord);
        // currentPipeline was already set during initComponents, but recordController did not
        // exist then, so the recorder is pointed at the active source here.
        this.recordController.setActiveSource(currentPipeline);

        // The recorder and its state holder are registered as two separate nodes.
        componentManager.register(recordController.getRecorder());
        componentManager.register(recordController.getStateHolder());

        // Statistics are built only for mode 0, so the mode passed into StatisticsHolder is 0
        // whenever one exists.
        if (statisticsMode == 0 && CameraEnvironment.getInstance().isStatisticsEnabled()) {
            statisticsController = new StatisticsHolder(statisticsMode);
            componentManager.register(statisticsController.getStatistics());
        }

        // The exposure filter is built only when the camera config enables it;
        // createExposureFilter returns null when construction fails, and in that case nothing is
        // registered.
        if (config.getCameraConfig() != null && config.getCameraConfig().isExposureFilterEnabled()) {
            ExposureFilterController exposureController = componentFactory.createExposureFilter();
            if (exposureController != null) {
                exposureController.setComponentMap(this.componentMap);
                componentManager.register(exposureController);
            }
        }

        // When an extension config is given, it is asked to create itself; nothing from it is
        // registered with the manager here.
        if (config.getExtensionConfig() != null) {
            ExtensionConfig cameraHubConfig = config.getExtensionConfig();
            if (cameraHubConfig != null) {
                cameraHubConfig.create();
            }
        }
        // Registered after every other node, with this controller and the event callback.
        eventController = new EventController(this, eventCallback, recordHubComponents);
        componentManager.register(eventController);
    }

    @Override
    public void onSourceSwitched(SourceController ctrl, Map<String, SourceController> stopRequest) {
        // Moves the recorder's gate to the state of the newly active controller.
        updateCurrentPipeline(ctrl);
    }

    /**
     * Adds a camera source factory and an AR source factory to the pipeline builder; each is null
     * when its config is absent. It then builds and registers the pipeline and the preview node,
     * and, only when detection is enabled, the detection component with its user detector nodes
     * and an optional engine hub.
     */
    public final void initComponents(NodeManager componentManager, Map<Class<?>, HubController> componentMap, HubFactory hubFactory, CameraContext cameraFeatures, int previewMode, RenderEngine inputParams, CameraFacing config, RecordHubComponents recordHubComponents, List<CameraCallback> detectorNodeList, CameraInputEngine cameraInput) {
        SourcePipeline.Builder builder = new SourcePipeline.Builder();
        builder.setInputParams(inputParams);
        builder.setCameraInput(cameraInput);
        builder.setRenderConfig(RenderConfigConverter.convert(config.getRenderConfig()));

        CameraHubProvider cameraHubProvider = null;
        if (config.getCameraConfig() != null) {
            // The camera source provider receives the manager, the shared map, the camera features
            // and the record hub components as its cacheConfig.
            cameraHubProvider = new CameraHubProvider(this.componentManager, config);
            cameraHubProvider.setComponentManager(this.componentManager);
            cameraHubProvider.setComponentMap(this.componentMap);
            cameraHubProvider.setCameraFeatures(cameraFeatures);
            cameraHubProvider.cacheConfig = recordHubComponents;
        }
        // A null factory is passed to the builder as is when the camera config is absent; the same
        // holds for the AR factory below.
        builder.addSourceFactory(cameraHubProvider);

        SourceFactory arSource = null;
        if (config.getArCoreConfig() != null) {
            arSource = componentFactory.createArCoreSource(config);
            arSource.setComponentManager(this.componentManager);
            arSource.setComponentMap(this.componentMap);
            arSource.setCameraFeatures(cameraFeatures);
        }
        builder.addSourceFactory(arSource);
        // The pipeline has a current controller as soon as it is built, so reading it here sets
        // currentPipeline before any attach or switch callback arrives.
        pipeline = builder.build();
        updateCurrentPipeline(pipeline.getCurrentController());
        this.componentManager.register(pipeline);

        // 创建预览节点
        PreviewComponent.Builder previewBuilder = new PreviewComponent.Builder(cameraFeatures, previewMode, cameraInput);
        // The global preview settings from CameraEnvironment are set first, and the per-instance
        // preview config is set after them.
        previewBuilder.setDefaultPreviewSettings(CameraEnvironment.getInstance().getConfig().getPreviewSettings());
        previewBuilder.setPreviewConfig(config.getPreviewConfig());
        previewBuilder.setEnabled(true);
        previewComponent = previewBuilder.build();
        this.componentManager.register(previewComponent);

        if (config.getDetectConfig() != null && config.getDetectConfig().isEnabled()) {
            MTAiEngineManager.Builder dBuilder = new MTAiEngineManager.Builder(2);
            // Detection runs on a GL thread with the given name; the global init option is applied
            // only when the init manager has a config.
            dBuilder.setUseGlThread(true);
            dBuilder.setThreadName("MTCameraHub-Gl");
            AiEngineInitConfig initConfig = MTCameraDetectorInitManager.Companion.getInstance().getEngineInitConfig();
            if (initConfig != null) {
                dBuilder.setInitOption(initConfig.getInitOption());
            }

            DetectConfig detectConfig = config.getDetectConfig();
            DetectorInitParams initParams = MTCameraDetectorInitManager.Companion.getInstance().getDetectorInitParams();
            // extJson is resolved in order: the detect config's own string, then the global init
            // params' string, then null. For example, an empty config string and a non-empty init
            // string give the init string.
            String extJson = null;
            if (!TextUtils.isEmpty(detectConfig.getExtJson())) {
                extJson = detectConfig.getExtJson();
            } else if (initParams != null && !TextUtils.isEmpty(initParams.getExtJson())) {
                extJson = initParams.getExtJson();
            }
            // Both DetectParams are filled identically. The first goes to the shared engine
            // manager and to the engine hub, and the second goes into the detection component's
            // engine option.
            DetectParams matrixInit = new DetectParams();
            DetectParams matrixRegion = new DetectParams();
            matrixRegion.setExtJson(extJson);
            matrixInit.setExtJson(extJson);
            // fall back to the global init params when the detect config has none
            Set<Map.Entry<String, String>> configSet = detectConfig.getParams().entrySet();
            // The fallback is all or nothing: if the detect config has even one param, no global
            // params are merged in. For example, config {a=1} and init {b=2} yield only a=1.
            if (configSet.isEmpty() && initParams != null) {
                configSet = initParams.getParams().entrySet();
            }
            for (Map.Entry<String, String> keyValue : configSet) {
                matrixInit.putParam(keyValue.getKey(), keyValue.getValue());
                matrixRegion.putParam(keyValue.getKey(), keyValue.getValue());
            }
            Set<Map.Entry<String, Set<ModelEntry>>> entrySet = detectConfig.getModels().entrySet();
            // Models use the same all-or-nothing fallback and also guard against a null model map
            // in the init params; null model sets and null entries are skipped below.
            if (entrySet.isEmpty() && initParams != null && initParams.getModels() != null) {
                entrySet = initParams.getModels().entrySet();
            }
            for (Map.Entry<String, Set<ModelEntry>> keyValue : entrySet) {
                Set<ModelEntry> set = keyValue.getValue();
                if (set != null) {
                    for (ModelEntry region : set) {
                        if (region != null) {
                            matrixInit.putModel(keyValue.getKey(), region.getType(), region.getPath());
                            matrixRegion.putModel(keyValue.getKey(), region.getType(), region.getPath());
                        }
                    }
                }
            }
            // The pair only names the two copies: first becomes matrixConfig and second goes into
            // the engine option builder.
            Pair<DetectParams, DetectParams> dataPair = new Pair<>(matrixInit, matrixRegion);
            DetectParams matrixConfig = dataPair.first;
            dBuilder.setDetectParams(dataPair.second);
            // The engine manager is not built here; it is fetched from the shared core camera
            // instance, which receives matrixConfig.
            MTAiEngineManager aiEngineManager = MTAiEngineCoreCameraInstance.Companion.getInstance().getEngineManager();
            aiEngineManager.setDetectParams(matrixConfig);

            MTAiEngineCameraComponent.Builder componentBuilder = new MTAiEngineCameraComponent.Builder();
            componentBuilder.setEngineManager(aiEngineManager);
            componentBuilder.setEngineOption(dBuilder.build());
            componentBuilder.setDetectMode(detectConfig.getDetectMode());
            MTAiEngineCameraComponent dComponent = componentBuilder.build();


            // 添加注册的节点
            int detectorCount = detectorNodeList.size();
            // detectorNodeList must be non-null when detection is enabled, because size() is
            // called on it; an empty list adds no nodes.
            for (int i = 0; i < detectorCount; ++i) {
                CameraCallback node = detectorNodeList.get(i);
                // 从Hub层将Detector的实时数据设置给用户节点，确保节点的OnPreview中能够拿到子控件的实时数据
                dComponent.addDetectNode(node);
                // 需要将子控件再添加到组件管理中维护
                this.componentManager.register(node);
            }
            aiDetector = new MTAiEngineCameraDelegate(dComponent);
            // Registered under MTAiEngineCameraDelegate.class so other components can find it in the
            // shared map. aiDetector stays null unless detection is enabled.
            this.componentMap.put(MTAiEngineCameraDelegate.class, aiDetector);
            // The detection component is registered after the user detector nodes.
            this.componentManager.register(dComponent);

            // The engine hub is set up only inside the detection branch, so an engine config
            // without enabled detection has no effect. The hub reuses matrixConfig and is created
            // here but not registered. A null result from createSceneRecognition is skipped.
            if (config.getEngineConfig() != null) {
                EngineHost engineConfig = config.getEngineConfig();
                if (engineConfig != null) {
                    EngineHub engineHub = hubFactory.createSceneRecognition(engineConfig);
                    if (engineHub != null) {
                        engineHub.setComponentManager(componentManager);
                        engineHub.setComponentMap(componentMap);
                        engineHub.setMode(0);
                        engineHub.setDetectParams(matrixConfig);
                        engineHub.create();
                    }
                }
            }
        }
    }

    /**
     * The cast has no type check, so any controller passed here must be a HubSourceController
     * whose state controller is a ProcessStateController; otherwise a ClassCastException is
     * thrown. Writing activeSource directly has the same effect as setActiveSource.
     */
    public final void updateCurrentPipeline(SourceController ctrl) {
        currentPipeline = (ProcessStateController) ((HubSourceController) ctrl).getStateController();
        if (this.recordController != null) {
            this.recordController.activeSource = currentPipeline;
        }
    }

    @Override
    public void setComponentManager(NodeManager componentManager) {
        this.componentManager = componentManager;
    }

    @Override
    public void onSourceAttached(SourceController ctrl) {
        updateCurrentPipeline(ctrl);
    }

    /**
     * Record metrics are reported at once, with null metrics when there is no recorder. Engine
     * metrics are reported later, each time the detector delegate calls the installed callback.
     * Both report calls pass 0 as given, along with the CameraEnvironment context.
     */
    public void reportStatistics() {
        if (recordController != null) {
            RecordMetrics iRecordListener = null;
            if (recordController.getRecorder() != null) {
                iRecordListener = recordController.getRecorder().getRecordMetrics();
            }
            StatisticsReporter.getInstance().reportRecordMetrics(CameraEnvironment.getInstance().getContext(), 0, iRecordListener);
        }
        if (aiDetector != null) {
            aiDetector.setMetricsCallback(new MetricsCallback() {
                @Override
                public void onMetrics(EngineMetrics metrics) {
                    StatisticsReporter.getInstance().reportEngineMetrics(CameraEnvironment.getInstance().getContext(), 0, metrics);
                }
            });
        }
    }

    /**
     * The render resource and the input listeners belong to the camera input engine; these three
     * methods only forward to it.
     */
    public RenderResource getRenderResource() {
        return cameraInput.getRenderResource();
    }

    public void addInputListener(InputListener listener) {
        cameraInput.addInputListener(listener);
    }

    public void setRenderResource(RenderResource resource) {
        cameraInput.setRenderResource(resource);
    }

    /**
     * Activates the preview and, if present, the statistics; unlike startPreview it does not start
     * camera input.
     */
    public void onResume() {
        previewComponent.onActive();
        if (statisticsController != null) {
            statisticsController.statistics.onActive();
        }
    }

    @Override
    public void pauseInput() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraControllerImpl", "pauseInput");
        }
        cameraInput.pauseInput();
    }

    @Override
    public void resumeInput() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraControllerImpl", "resumeInput");
        }
        previewComponent.onActive();
        cameraInput.resumeInput();
    }

    @Override
    public void startPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraControllerImpl", "startPreview");
        }
        cameraInput.startPreview();
        previewComponent.onActive();
        if (statisticsController != null) {
            statisticsController.statistics.onActive();
        }
    }

    @Override
    public void stopPreview() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraControllerImpl", "stopPreview");
        }
        cameraInput.stopPreview();
    }

    /**
     * Mirrors onResume by deactivating the preview and, if present, the statistics.
     */
    public void onPause() {
        previewComponent.onInactive();
        if (statisticsController != null) {
            statisticsController.statistics.onInactive();
        }
    }
}
