/*
 * Shared base for camera hubs. The constructor picks the render engine and the shared
 * HubComponents, lets a subclass wrap the engine and create its CameraInputEngine, and registers a
 * resource node in the pipeline NodeManager. Hubs that share one HubComponents coordinate through
 * its HubListManager. attach appends a hub to that list and marks it active only when no listed
 * hub is rendering or paused. isActive hands activation over by deactivating the rendering hub
 * with a level that both lifecycles receive. createRenderProtocol builds the effect renderer and
 * registers it and its nodes, after which applyEffects and syncListeners feed ordered render
 * listeners to the input engine.
 */
package com.renvozo.library.media.camera.hub;

import android.os.Bundle;

import com.renvozo.library.media.camera.hub.base.Bundles;
import com.renvozo.library.media.camera.hub.base.HubListManager;
import com.renvozo.library.media.camera.hub.base.HubResourceNode;
import com.renvozo.library.media.camera.hub.render.RenderEngineAdapter;
import com.renvozo.library.media.camera.hub.support.ContinuousFrameDumper;
import com.renvozo.library.media.camera.hub.support.RenderProtocolFactory;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeManagerAware;
import com.renvozo.library.media.camera.node.observer.EngineObserver;
import com.renvozo.library.media.camera.node.observer.TimestampObserver;
import com.renvozo.library.media.camera.render.core.init.RenderInitializer;
import com.renvozo.library.media.camera.render.core.protocol.RenderProtocolBuilder;
import com.renvozo.library.media.camera.render.core.protocol.effect.EffectRenderProtocol;
import com.renvozo.library.media.camera.render.core.shared.SharedRenderInfo;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.core.arch.controller.EngineOptions;
import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.core.arch.listener.RenderListeners;
import com.renvozo.library.media.common.util.TimeUtils;
import com.renvozo.library.media.camera.global.CameraSdk;
import com.renvozo.library.media.camera.hub.adjust.AdjustUiFactory;
import com.renvozo.library.media.dump.frame.FrameCallback;
import com.renvozo.library.media.dump.frame.FrameData;
import com.renvozo.library.media.dump.frame.FrameDumpManager;
import com.renvozo.library.media.dump.frame.dumper.DefaultFrameDumper;
import com.renvozo.library.media.dump.frame.dumper.FrameDumper;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;
import com.renvozo.library.media.renderarch.arch.statistics.LifecycleStatistics;
import com.renvozo.library.media.renderarch.arch.statistics.OnlineLogHelper;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractCameraHub<BuilderType extends CameraHub.CameraHubBuilder<BuilderType>>
        implements CameraHub {
    /**
     * Log tag, taken from the builder's NodeManager name.
     */
    public String tag;
    public final NodeManager pipeline;
    public HubComponents commonResource;
    public RenderEngine engine;
    public final CameraInputEngine engineControl;
    public EffectRenderProtocol renderer;
    /**
     * Controllers keyed by class; this same map instance is passed to the render protocol builder
     * and, in dispatchHub, to the adjust UI.
     */
    public final Map<Class<?>, HubController> controllerMap = new HashMap<>(4);
    /**
     * Listeners set through applyEffects with isFilter true; syncListeners places them before the
     * renderer's own listener.
     */
    public final List<RenderListeners.RenderListener> primaryListeners = new LinkedList<>();
    /**
     * Listeners set through applyEffects with isFilter false; syncListeners places them after the
     * renderer's own listener.
     */
    public final List<RenderListeners.RenderListener> secondaryListeners = new LinkedList<>();
    /**
     * Activation counter. isActive only raises it from 0, deactivateWithLevel only lowers it from
     * at least 1, and setActive writes 0 or 1, so it stays 0 or 1.
     */
    public int activeCount;
    /**
     * Set by deactivateWithLevel(0). The next isActive sees it, clears it and activates with level
     * 0 instead of a hand-over level.
     */
    public boolean forceActive;
    /**
     * When non-null, onActive starts continuous frame dumping with it and onInactive ends dumping.
     */
    public FrameDumper.Callback endDumpCallback;

    public AbstractCameraHub(BuilderType builder, RenderEngine engine, Bundle bundle) {
        tag = builder.nodeManager.getName();
        pipeline = builder.nodeManager;

        // A HubComponents stored in the Bundles singleton under "common_resource" takes precedence
        // over the builder's. The key is removed afterwards whether or not it was read, so a later
        // hub does not pick it up.
        HubComponents config = null;
        if (bundle != null && bundle.containsKey("common_resource")) {
            config = (HubComponents) Bundles.getInstance().get("common_resource", bundle);
        }
        Bundles.getInstance().remove("common_resource");
        if (config != null) {
            builder.commonResource = config;
        }
        // With shared components, the engine comes from them and the engine argument is ignored.
        // Otherwise a new HubComponents gets a fresh SharedRenderInfo and either the argument
        // engine or, when that is null, one built with builder.enabled.
        config = builder.commonResource;
        if (config != null) {
            commonResource = config;
            this.engine = config.getPreviewConfig();

            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "use common resource engine");
            }
        } else {
            commonResource = new HubComponents();

            if (engine != null) {
                this.engine = engine;
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "use set engine");
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(getTag(), "use create engine");
                }
                final RenderEngine.BaseBuilder<RenderEngine.Builder> b = new RenderEngine.Builder();
                b.setEnabled(builder.enabled);
                this.engine = ((RenderEngine.Builder) b).build();
            }

            commonResource.setRenderConfig(new SharedRenderInfo());
            commonResource.setPreviewConfig(this.engine);
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "engine is single t:" + (this.engine == null ? "null" : this.engine.isSingleThread()));
        }
        // wrapEngine and createHubResource are subclass hooks called from this constructor, so
        // they run before the subclass's own field initializers and constructor body.
        this.engine = wrapEngine(builder, this.engine);

        engineControl = createHubResource(builder);

        // Registers the shared-resource node only after engineControl has been created.
        pipeline.register(new HubResourceNode(commonResource.getHubConfig(), this, commonResource));
    }

    /**
     * Installs on the renderer and the input engine a wrapper that first hands each frame to
     * FrameDumpManager under this hub's type, then to callback. With callback null only the
     * dispatch remains, which is how release drops a user callback. Only targets that already
     * exist are updated, so a call before createRenderProtocol leaves the renderer without the
     * wrapper.
     */
    public void registerFrameCallback(final FrameCallback callback) {
        if (renderer != null) {
            renderer.setFrameCallback(new FrameCallback() {
                @Override
                public void onFrame(FrameData frameInfo) {
                    FrameDumpManager.getInstance()
                            .dispatchFrame(CameraSdk.instance.getApplication(), getHubType(),
                                    frameInfo);
                    if (callback != null) {
                        callback.onFrame(frameInfo);
                    }
                }
            });
        }
        if (engineControl != null) {
            engineControl.setFrameCallback(new FrameCallback() {
                @Override
                public void onFrame(FrameData frameInfo) {
                    FrameDumpManager.getInstance()
                            .dispatchFrame(CameraSdk.instance.getApplication(), getHubType(),
                                    frameInfo);
                    if (callback != null) {
                        callback.onFrame(frameInfo);
                    }
                }
            });
        }
    }

    /**
     * engine适配一层，如果需要添加额外参数，可对应替换该方法，如果engine无需改变，直接返回即可,该调用在createHubResource之前
     */
    public RenderEngine wrapEngine(BuilderType builder, RenderEngine engine) {
        return engine;
    }

    /**
     * Deactivates with level 0, which also marks the hub forced so that its next activation uses
     * level 0.
     */
    public final boolean deactivate() {
        return deactivateWithLevel(0);
    }

    /**
     * @return true:deactivate成功，false:deactivate失败
     */
    public final boolean deactivateWithLevel(int level) {
        long s = TimeUtils.currentTime();
        // forceActive is set before the counter check, so even a rejected call at level 0 marks
        // the hub forced.
        if (level == 0) {
            forceActive = true;
        }
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[ActiveLifecycle]inactive,mActiveCount:" + activeCount + "，" + Thread.currentThread().getName());
        }
        // Returns false without calling onInactive when the hub is not counted active, for example
        // on a second deactivate in a row.
        if (activeCount < 1) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "[ActiveLifecycle]doInactive too many times,mActiveCount:" + activeCount);
            }
            return false;
        }
        activeCount--;
        onInactive(level);
        long d = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[ActiveLifecycle]inactive cost time:" + TimeUtils.formatDuration(d - s));
        }
        return true;
    }

    /**
     * Starts dumping only when endDumpCallback is set, because startDumpFrames ignores null, then
     * passes the level to the input engine lifecycle.
     */
    public void onActive(int level) {
        // 开启帧数录制
        startDumpFrames(endDumpCallback);

        long s = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[ActiveLifecycle]doActive");
        }

        engineControl.getLifecycle().onActive(false,
                level);

        long d = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[ActiveLifecycle]active cost time:" + TimeUtils.formatDuration(d - s));
        }
    }

    /**
     * Mirrors onActive. It records the event in lifecycle statistics when that collector exists,
     * stops the input engine lifecycle with the level, and ends frame dumping when endDumpCallback
     * is set.
     */
    public void onInactive(int level) {
        LifecycleStatistics onlineLog = StatisticsManager
                .getInstance().getStatistics(LifecycleStatistics.class);
        if (onlineLog != null) {
            onlineLog.onInactive();
        }
        long s = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[SharedResourceInMultiHub]doInactive");
        }

        engineControl.getLifecycle()
                .onInactive(false, level, true);

        long d = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[lifecycle]inactive cost time:" + TimeUtils.formatDuration(d - s));
        }

        if (endDumpCallback != null) {
            endDumpFrames();
        }
    }

    public String getTag() {
        return tag;
    }

    @Override
    public final boolean isActive() {
        long s = TimeUtils.currentTime();
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "[ActiveLifecycle]active,mActiveCount:" + activeCount);
        }

        if (activeCount > 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(getTag(), "[ActiveLifecycle]doActive too many times,mActiveCount:" + activeCount);
            }
            return false;
        }

        activeCount++;

        // Scans the other hubs in the shared list. The last one found rendering becomes the hub to
        // hand over from, and more than one is logged as an error. Each paused hub is reset to
        // inactive with setActive(false).
        final HubListManager hubListManager = commonResource.getHubConfig();
        int activeIndex = -1;
        for (int i = 0; i < hubListManager.hubs.size(); i++) {
            if (this == hubListManager.hubs.get(i)) {
                continue;
            }

            if (hubListManager.hubs.get(i).isRendering()) {
                if (activeIndex >= 0 && CameraLog.isEnabled()) {
                    CameraLog.error("HubListManager", "there are more than 1 active hubs in the hubList,last active hub index:"
                            + activeIndex + ",current index:" + i);
                }
                activeIndex = i;
            } else if (hubListManager.hubs.get(i).isPaused()) {
                hubListManager.hubs.get(i).setActive(false);
            }
        }

        // A forced hub clears the flag and uses level 0. A hub already in activatedHubs uses -1
        // and drops the rendering hub from activatedHubs. A first-time hub joins activatedHubs and
        // uses 1. Example: A is rendering and B activates for the first time, so B is added,
        // A.deactivateWithLevel(1) lowers A's counter from 1 to 0, then B.onActive(1) runs.
        int level = 0;

        if (isForced()) {
            setForceActive(false);
            level = 0;
        } else if (hubListManager.activatedHubs.contains(this)) {
            if (activeIndex >= 0 && hubListManager.hubs.size() > activeIndex) {
                hubListManager.activatedHubs.remove(hubListManager.hubs.get(activeIndex));
            }
            level = -1;
        } else {
            hubListManager.activatedHubs.add(this);
            level = 1;
        }

        // The rendering hub is deactivated with the same level before this hub's onActive runs.
        if (activeIndex >= 0) {
            hubListManager.hubs.get(activeIndex).deactivateWithLevel(level);
        }

        onActive(level);

        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "active time duration:" + TimeUtils.formatDuration(TimeUtils.currentTime() - s));
        }
        return true;
    }

    /**
     * Stops whatever dumper is set for this hub type before deciding whether to replace it, so a
     * continuous dumper is stopped before the default one takes its place.
     */
    public final void endDumpFrames() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "doEndDumpFrameContinues");
        }
        int hubType = getHubType();

        FrameDumpManager.getInstance().getDumper(hubType).stop();
        // 不等于，说明更换了dumpFramesManger
        if (!(FrameDumpManager.getInstance().getDumper(hubType) instanceof DefaultFrameDumper)) {
            FrameDumpManager.getInstance().setDumper(hubType, new DefaultFrameDumper());
        }
    }

    /**
     * Installs a ContinuousFrameDumper for this hub type unless one is already set, then starts it
     * with callback; a null callback does nothing.
     */
    public final void startDumpFrames(FrameDumper.Callback callback) {
        if (callback == null) {
            return;
        }

        if (CameraLog.isEnabled()) {
            CameraLog.debug(getTag(), "doStartDumpFrameContinues");
        }
        int hubType = getHubType();
        if (!(FrameDumpManager.getInstance().getDumper(hubType) instanceof ContinuousFrameDumper)) {
            FrameDumpManager.getInstance().setDumper(hubType,
                    new ContinuousFrameDumper(CameraSdk.instance.getApplication(), hubType));
        }
        FrameDumpManager.getInstance().getDumper(hubType).start(callback);
    }

    /**
     * Binds an adjust UI from HubFactory to this hub, its controller map, its type and its
     * pipeline; when the factory yields null, nothing is bound.
     */
    public final void dispatchHub() {
        final AdjustUiFactory adjustUi = new HubFactory().createAdjustUi();
        if (adjustUi != null) {
            adjustUi.setHub(this);
            adjustUi.setControllerMap(controllerMap);
            adjustUi.setHubType(getHubType());
            adjustUi.setNodeManager(pipeline);
            adjustUi.bind();
        }
    }

    public abstract int getHubType();

    public abstract CameraInputEngine createHubResource(BuilderType builder);

    public abstract EngineOptions getEngineOptions();

    public abstract boolean isSupportGyroscopeSensor();

    public abstract boolean isSingleThreadOpt(BuilderType builder);

    public abstract boolean isSupportArCore(BuilderType builder);

    public abstract int getRenderMode(BuilderType builder);

    public abstract int getLoadMaterialMode(BuilderType builder);

    public abstract Integer getResolutionRatioType(BuilderType builder);

    public abstract void onRestore(Bundle state);

    /**
     * Sets the input engine lifecycle and writes the counter directly as 1 or 0, bypassing the
     * checks in isActive and deactivateWithLevel.
     */
    public void setActive(boolean active) {
        engineControl.getLifecycle().setActive(active);
        activeCount = active ? 1 : 0;
    }

    public void setForceActive(boolean forceActive) {
        this.forceActive = forceActive;
    }

    public boolean isForced() {
        return forceActive;
    }

    public boolean isRendering() {
        return engineControl.getLifecycle().isRendering();
    }

    public boolean isPaused() {
        return engineControl.getLifecycle().isPaused();
    }

    /**
     * The new hub is marked active and joins activatedHubs only if the shared list is empty or no
     * listed hub is rendering or paused. In every case its renderer is paused and the hub is
     * appended to the list.
     */
    public void attach() {
        engineControl.setEngineOptions(getEngineOptions());

        final HubListManager hubList = commonResource.getHubConfig();
        boolean active = false;
        if (hubList.hubs.size() == 0) {
            active = true;
        } else {
            for (int i = 0; i < hubList.hubs.size(); i++) {
                if (hubList.hubs.get(i).isRendering() || hubList.hubs.get(i).isPaused()) {
                    active = false;
                    break;
                }
                active = true;
            }
        }
        if (active) {
            setActive(true);
            hubList.activatedHubs.add(this);
        }
        pauseRender();
        hubList.hubs.add(this);
    }

    public void pauseRender() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    /**
     * 公共方法，创建RenderProtocol
     */
    public void createRenderProtocol(BuilderType builder) {
        // Registers the input engine first, whether or not a renderer gets built.
        pipeline.register(engineControl);
        RenderEngineAdapter egl = new RenderEngineAdapter(engine);

        // A renderer is built only with autoStart; otherwise renderer keeps its current value.
        if (builder.autoStart) {
            Integer resolutionRatioType = getResolutionRatioType(builder);
            // EE渲染
            final Map<Class<?>, HubController> controllerMap = this.controllerMap;
            final SharedRenderInfo sharedInfo = commonResource.getRenderConfig();
            final RenderInitializer renderInitializer = builder.renderConfig;

            RenderProtocolBuilder protocol = null;
            // A failure while creating the protocol builder is logged and reported, and it leaves
            // renderer null instead of propagating.
            try {
                protocol = RenderProtocolFactory.createBuilder();
            } catch (Exception e) {
                CameraLog.printStackTrace(getTag(), e);
                OnlineLogHelper.logException(e);
            }

            if (protocol != null) {
                protocol.setContext(CameraSdk.instance.getApplication());
                protocol.setRenderEglContext(egl);
                protocol.setRenderInitializer(renderInitializer);
                protocol.setHubTag(getTag());
                protocol.setHubType(getHubType());
                protocol.setSharedEERenderInfo(sharedInfo);
                protocol.setControllerMap(controllerMap);
                protocol.setLoadMaterialMode(getLoadMaterialMode(builder));
                protocol.setFrameResolutionRatioType(resolutionRatioType);
                protocol.setControllerQueueOptType(isSingleThreadOpt(builder));
                protocol.setIsSupportGyroscopeSensor(isSupportGyroscopeSensor());
                protocol.setIsSupportArCore(isSupportArCore(builder));
                protocol.setRenderMode(getRenderMode(builder));
                renderer = (EffectRenderProtocol) protocol.create();
            } else {
                renderer = null;
            }
        }

        // Registers the renderer, then every node it collects, and finally binds the adjust UI.
        pipeline.register(renderer);
        ArrayList<NodeManagerAware> arrayList = new ArrayList<>();
        if (renderer != null) {
            renderer.collectNodes(arrayList);
        }
        for (int i = 0; i < arrayList.size(); i++) {
            pipeline.register(arrayList.get(i));
        }
        dispatchHub();
    }

    public abstract NodeManager getRenderPipeline();

    @Override
    public void applyEffects(List<RenderListeners.RenderListener> listeners, boolean isFilter) {
        // isFilter selects which list is replaced, and null clears that list. The other list is
        // kept, and the combined order is rebuilt at once.
        if (isFilter) {
            primaryListeners.clear();
            if (listeners != null) {
                primaryListeners.addAll(listeners);
            }
        } else {
            secondaryListeners.clear();
            if (listeners != null) {
                secondaryListeners.addAll(listeners);
            }
        }
        syncListeners();
    }

    public void syncListeners() {
        // The order is primary listeners, then the renderer's own listener, then secondary ones;
        // primary [A], renderer R and secondary [B] give [A, R, B]. An empty result leaves the
        // input engine's current listeners unchanged.
        List<RenderListeners.RenderListener> cameraListeners = new LinkedList<>();
        cameraListeners.addAll(primaryListeners);

        if (renderer != null) {
            RenderListeners.RenderListener b = renderer.getRenderListener();
            if (b != null) {
                cameraListeners.add(b);
            }
        }
        cameraListeners.addAll(secondaryListeners);

        if (!cameraListeners.isEmpty()) {
            engineControl.setRenderListeners(cameraListeners.toArray(new RenderListeners.RenderListener[1]));
        }
    }

    public void putData(String key, Object value) {
        // Stored in the shared HubComponents' extras rather than on this hub.
        commonResource.getExtras().put(key, value);
    }

    public void removeData(String key) {
        commonResource.getExtras().remove(key);
    }

    @Override
    public HubComponents getConfig() {
        // A released shared render config is only logged; the resource is still returned.
        if (commonResource == null || commonResource.getRenderConfig().isReleased()) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(getTag(), "getHubCommonResource error,current resource has released");
            }
        }
        return commonResource;
    }

    public void restoreState(Bundle state) {
        onRestore(state);
    }

    public void updateTimestamp(long timestamp) {
        // First gives every EngineObserver in this hub's pipeline the current engine, then
        // forwards the timestamp to each TimestampObserver in the pipeline returned by
        // getRenderPipeline.
        List<Object> nodes = pipeline.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Object node = nodes.get(i);
            if (node instanceof EngineObserver) {
                ((EngineObserver) node).setEngine(engine);
            }
        }

        nodes = getRenderPipeline().getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof TimestampObserver) {
                ((TimestampObserver) nodes.get(i)).onTimestamp(timestamp);
            }
        }
    }

    @Override
    public void release() {
        // Re-initializes FrameDumpManager with the application, then replaces any user frame
        // callback with the dispatch-only wrapper.
        FrameDumpManager.init(CameraSdk.instance.getApplication());
        registerFrameCallback(null);
    }

}
