/*
 * Process-wide singleton that starts the media engine, builds one editor with its player
 * controller, and tracks a lifecycle status. The status starts at NONE. initMVCore sets up engine
 * resources, synchronously or through a callback, and then initAllManagers moves it to CREATE.
 * createEditor binds a MediaConfig and sets INIT. destroyMediaKit releases the editor and returns
 * to CREATE, so createEditor can run again. The manager also keeps the EditCallback listeners,
 * fans engine and timeline events out to them, and receives MTMVCoreApplication lifecycle
 * callbacks.
 */
package com.renvozo.library.mtmediakit.core;

import android.content.Context;

import com.renvozo.debug.Logger;
import com.renvozo.flymedia.glx.utils.GlxNativesLoader;
import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.model.EditConfig;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.utils.ContextUtils;
import com.renvozo.library.mtmediakit.utils.MediaKitUtils;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;
import com.renvozo.utils.system.MemoryUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 用于跟MTMVCore交互的主要产物。
 */
public class MTMediaManager extends CoreBase implements MTMVCoreApplication.MTMVCoreApplicationListener {

    /**
     * onInitMTMVCore on this callback receives whether engine setup succeeded.
     */
    public interface SetupCallback extends MTMVCoreApplication.MTMVCoreApplicationSetupCallback {

    }

    private static final String TAG = "MTMediaManager";

    /**
     * The list is created in initAllManagers, so init must complete before listeners are added or
     * notified.
     */
    private List<EditCallback> listeners;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MTMediaManager instance;
    private MTMVCoreApplication application;
    private MTMediaEditor editor;
    private Context context;
    /**
     * The current lifecycle stage, written only through setStatus.
     */
    private MTMediaStatus status;

    static {
        // Native libraries load once when the class is initialised, before any instance exists.
        GlxNativesLoader.load();
    }

    /**
     * The editor is initialised and given the core application and player controller before the
     * controller is initialised with the engine's weak player reference. This needs application to
     * be set already, which initMVCore does.
     */
    private void initAllManagers() {
        MediaKitUtils.initEnvironment();
        Logger.setTag(LogHelper.getTag());
        //编辑器相关的初始化
        editor = new MTMediaEditor();
        editor.init();
        MediaKitPlayer playerController = new MediaKitPlayer();
        editor.setCoreApplication(application);
        editor.setPlayerController(playerController);
        playerController.init(application.getWeakRefPlayer(), this);

        listeners = new ArrayList<>();
        setStatus(MTMediaStatus.CREATE);
    }

    private void initMVCore(Context context, EGLContext eglContext, final SetupCallback callback) {
        final boolean callbackExist = callback != null;
        // Setup runs only from NONE. In any other status the callback is told true at once and
        // nothing is redone.
        if (!checkStatus(false, MTMediaStatus.NONE)) {
            if (callbackExist) {
                callback.onInitMTMVCore(true);
            }
            return;
        }
        LogHelper.d(TAG, "begin initManager");
        final long start = System.currentTimeMillis();
        // The application context is kept rather than the given one, so the manager does not hold
        // a shorter-lived context.
        this.context = context.getApplicationContext();
        application = MTMVCoreApplication.getInstance();
        // The listener is registered before resources are initialised, so engine lifecycle
        // callbacks reach this manager.
        application.setListener(this);
        if (callbackExist) {
            // With a callback, managers are built later in onMVCoreReady when the engine reports a
            // result. Without one, both steps run here in order.
            application.attemptInitAllResource(context, eglContext, result -> onMVCoreReady(callback, start, result));
        } else {
            application.attemptInitAllResource(context, eglContext);
            initAllManagers();
            LogHelper.d(TAG, "init MTMediaManager sync, " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * On failure no managers are built and the status stays NONE, so init can be tried again. The
     * callback is told the result either way.
     */
    private void onMVCoreReady(final SetupCallback callback, long start, boolean result) {
        if (result) {
            initAllManagers();
            LogHelper.d(TAG, "init MTMediaManager, async," + (System.currentTimeMillis() - start));
        }
        callback.onInitMTMVCore(result);
    }

    private MTMediaManager() {
        setStatus(MTMediaStatus.NONE);
        LogHelper.d(TAG, "constructor initManager");
    }

    public static MTMediaManager getInstance() {
        if (instance == null) {
            synchronized (MTMediaManager.class) {
                if (instance == null) {
                    instance = new MTMediaManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * The first call moves the status from NONE to CREATE. Later calls change nothing.
     */
    public void init(Context context) {
        // No shared EGL context (null: the engine makes its own) and no callback, so setup runs synchronously.
        initMVCore(context, null, null);
    }

    public void addListener(EditCallback listener) {
        // A listener already present, as judged by contains, is not added twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 检验状态。如果不处于指定状态之一。则返回false
     */
    public boolean checkStatus(boolean logError, MTMediaStatus... statuses) {
        MTMediaStatus status = this.getStatus();
        boolean valid = false;
        for (MTMediaStatus aimStatus : statuses) {
            if (aimStatus == status) {
                valid = true;
                break;
            }
        }
        if (!valid && logError) {
            LogHelper.w(TAG, "checkStatus status:" + getStatus().name() + "," + ObjectUtils.describe());
        }
        return valid;
    }

    public Context getContext() {
        return context;
    }

    public MTMediaEditor getEditor() {
        return editor;
    }

    public MTMVCoreApplication getMVCoreApplication() {
        return application;
    }

    public MTMediaStatus getStatus() {
        return status;
    }

    public WeakReference<MTMediaEditor> getEditorWeakRef() {
        return new WeakReference<>(editor);
    }

    public MTMediaEditor createEditor(MediaConfig config) {
        final long start = System.currentTimeMillis();
        LogHelper.d(TAG, "begin initEditor");
        // A status other than CREATE is only logged, and the binding below still runs.
        if (!checkStatus(false, MTMediaStatus.CREATE)) {
            LogHelper.w(TAG, "initEditor fail," + this.status.name() + ", editor:" + editor + "," + ObjectUtils.describe());
        }
        Context appContext = config.appContext.getApplicationContext();
        ContextUtils.setContext(appContext);
        editor.setAppContext(appContext);
        MTMVConfig.setAssetManager(appContext.getAssets());
        MTMVConfig.setContext(appContext);
        MemoryUtil.setContext(appContext);
        EditModel editModel = config.editModel;
        EditConfig editConfig = config.editConfig;
        MediaKitPlayer playerController = editor.getPlayerController();
        playerController.bindModel(appContext, editConfig, config.component);
        playerController.addListeners(config.onTouchListeners, config.onFrameListeners, config.onProgressListeners, config.onClipListeners);
        editor.setTimeLineFactory(config.timeLineFactory);
        editor.setEditModel(editModel);
        playerController.notifyConfigChanged(editModel);
        LogHelper.d(TAG, "init Editor, " + (System.currentTimeMillis() - start));
        editor.initDetectEdit(this, config);
        // The config is cleared only after every field, including those read by initDetectEdit,
        // has been used.
        config.clear();
        setStatus(MTMediaStatus.INIT);
        return editor;
    }

    /**
     * This runs only from INIT, PREVIEW or SAVE. It stops playback first, then tells listeners,
     * then releases the editor, and returns to CREATE so a new editor can be created.
     */
    public void destroyMediaKit() {
        final long start = System.currentTimeMillis();
        LogHelper.d(TAG, "begin onDestroyMediaKit");
        if (!checkStatus(false, MTMediaStatus.INIT, MTMediaStatus.PREVIEW, MTMediaStatus.SAVE)) {
            if (editor == null) {
                LogHelper.i(TAG, "onDestroyMediaKit fail, editor is null, " + this.status.name());
            } else {
                LogHelper.i(TAG, "onDestroyMediaKit fail, " + this.status.name());
            }
            return;
        }
        //播放器先行销毁
        editor.getPlayerController().stopPlayback();
        for (EditCallback listener : listeners) {
            listener.onClear();
        }
        editor.release();
        setStatus(MTMediaStatus.CREATE);
        LogHelper.d(TAG, "onDestroyMediaKit, " + (System.currentTimeMillis() - start));
    }

    /******************************************************************************
     * 各种状态的通知
     *****************************************************************************/
    // <editor-fold defaultstate="collapsed" desc="各种状态的通知">

    public void notifyListenersCleared() {
        // Listeners are called in the order they were added, on the calling thread.
        for (EditCallback listener : listeners) {
            listener.onPrepare();
        }
    }

    public void notifyListenersStarted() {
        for (EditCallback listener : listeners) {
            listener.onRelease();
        }
    }

    public void notifyListenersStopped() {
        for (EditCallback listener : listeners) {
            listener.onReset();
        }
    }

    public boolean notifyKeyframeChanged(String event, int timelineType, Long currentFrame, Long progress,
                                         MTITrack.MTTrackKeyframeInfo keyframeInfo, BaseEffect<?, ?> wrap, int trackId) {
        for (EditCallback listener : listeners) {
            listener.onEffectUpdate(event, timelineType, currentFrame, progress, keyframeInfo, wrap, trackId);
        }
        // The result is always true, whatever the listeners do.
        return true;
    }

    public void notifyTimelineChanged(MTMVTimeLine timeline) {
        // Nothing is sent before an editor exists or for a null timeline. Each listener gets the
        // timeline and then the player controller.
        if (timeline == null || editor == null) {
            return;
        }
        for (EditCallback listener : listeners) {
            listener.onTimeLineChanged(timeline);
            listener.onPlayerChanged(editor.getPlayerController());
        }
    }

    public void notifyTrackUpdated(MTITrack track, int type, int trackId, int startTime) {
        for (EditCallback listener : listeners) {
            listener.onTrackChanged(track, type, trackId, startTime);
        }
    }

    public void setStatus(MTMediaStatus status) {
        this.status = status;
        LogHelper.i(TAG, "set status, status:" + this.status.name());
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="MVCoreApplicationListener">

    @Override
    public void onApplicationCreated(MTMVCoreApplication instance) {
        LogHelper.d(TAG, "onApplicationCreated");
    }

    @Deprecated
    @Override
    public void onApplicationDestroyed(MTMVCoreApplication instance) {
        LogHelper.d(TAG, "onApplicationDestroyed");
    }

    @Override
    public void onPlayerViewCreated(MTMVCoreApplication instance) {
        LogHelper.d(TAG, "onPlayerViewCreated");
        // Before initialisation the editor is null and the callback does nothing.
        if (editor != null) {
            editor.getPlayerController().notifyResume();
        }
    }

    // </editor-fold>
}
