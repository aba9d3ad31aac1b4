/*
 * Connects an AR engine's event callbacks and a media player's callbacks to caller-supplied
 * listeners, and adds and removes AR effects on a shared media editor. AR events enter through
 * onAREvent, which drops calls made on the main looper and turns each known event code into work
 * posted through TaskDispatcher. Several kinds of work are Runnable tasks taken from and returned
 * to per-kind object pools. Effects are looked up, added and removed through the weak editor
 * reference taken in attachSession, so attachSession must run before those calls. destroyEditor
 * removes all effects, drops most callbacks, and releases the detection parser, the config holder
 * and the cache.
 */
package com.renvozo.library.mtmediakit.ar.editor;

import android.os.Looper;

import com.renvozo.library.mtmediakit.ar.utils.TimelineChecker;
import com.renvozo.library.mtmediakit.ar.effect.model.ARBubbleEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.ARConfig;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARBaseEffect;
import com.renvozo.library.mtmediakit.ar.effect.model.MTARBeautyMakeupEffect;
import com.renvozo.library.mtmediakit.ar.model.MTARBaseEffectModel;
import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.baseeffect.EffectBase;
import com.renvozo.library.mtmediakit.bubble.BubbleCache;
import com.renvozo.library.mtmediakit.listener.ActionListener;
import com.renvozo.library.mtmediakit.listener.AnimationListener;
import com.renvozo.library.mtmediakit.listener.IndexListener;
import com.renvozo.library.mtmediakit.listener.SimplePlayerListener;
import com.renvozo.library.mtmediakit.listener.SizeListener;
import com.renvozo.library.mtmediakit.listener.ToggleListener;
import com.renvozo.library.mtmediakit.listener.ValueListener;
import com.renvozo.library.mtmediakit.listener.VoidListener;
import com.renvozo.library.mtmediakit.constants.MTAREffectActionRange;
import com.renvozo.library.mtmediakit.constants.MTAREffectType;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.utils.ArrayUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;
import com.renvozo.library.mtmediakit.utils.thread.TaskDispatcher;
import com.renvozo.media.mtmvcore.MTIEffectTrack;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.mvar.MTARBorderTrack;
import com.renvozo.mvar.MTARConfiguration;
import com.renvozo.mvar.MTARDetectionParse;
import com.renvozo.mvar.MTAREventDelegate;
import com.renvozo.mvar.OnWeakAREventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持AR特效编辑及回调
 */
public class AREffectEditor extends SimplePlayerListener {
    /**
     * TAG
     */
    private static final String TAG = "MTAREffectEditor";
    /**
     * 删除轨道时是否通过 syncRunInOffscreenThread 同步执行
     */
    private boolean inSyncRemove = false;
    /**
     * Handed out as a fresh weak reference by getEffectCache and released at the end of
     * destroyEditor.
     */
    private BubbleCache effectCache;
    /**
     * removeEffectIfValid checks timeLine with this before it removes an effect.
     */
    private TimelineChecker timelineChecker;
    /**
     * Read by StateChangeTask for action codes 5, 6 and 7, and cleared in removeAllEffects.
     */
    private ValueListener trackManager;
    /**
     * Read by StateChangeTask for codes 8, 9, 30, 10 and, when trackManager is null, for code 5.
     * It is cleared in removeAllEffects.
     */
    private IndexListener mediaListener;
    private AnimationListener trackListener;
    private ActionListener completeCallback;
    private VoidListener stateCallback;
    private ToggleListener playbackCallback;
    /**
     * Set in attachSession from MTMediaManager. getEffect, getEffectList, addEffect and the remove
     * methods call get() on it directly, so attachSession must have run and the editor must still
     * be alive.
     */
    private WeakReference<MTMediaEditor> editorRef;
    private MTMVTimeLine timeLine;
    /**
     * Passed unchanged to setVertexMarkRadius for every effect added through addEffect.
     */
    private int trackLayer = 0;
    private ARConfig arConfigHolder;
    private SizeListener frameCallback;
    private MTARDetectionParse detectionParser;
    private MTARConfiguration arConfig;
    private MediaKitPlayer editSession;
    /**
     * There is one pool per task kind. A task puts itself back into its pool only when its run
     * method reaches the end.
     */
    private androidx.core.util.Pools.Pool<StateChangeTask> frameTaskPool;
    private androidx.core.util.Pools.Pool<ParamUpdateTask> paramTaskPool;
    private androidx.core.util.Pools.Pool<EventDispatchTask> delegateTaskPool;
    private androidx.core.util.Pools.Pool<TrackReleaseTask> releaseTaskPool;
    /**
     * Holding the method reference in a field keeps a strong reference to the listener object
     * passed to setWeakEventListener.
     */
    private OnWeakAREventListener eventListener = this::onAREvent;

    /**
     * Only the pools, checker and cache are built here. The editor reference, session and
     * configuration come later from attachSession and the setters.
     */
    public AREffectEditor() {
        frameTaskPool = ObjectUtils.createPool();
        paramTaskPool = ObjectUtils.createPool();
        delegateTaskPool = ObjectUtils.createPool();
        releaseTaskPool = ObjectUtils.createPool();
        timelineChecker = new TimelineChecker();
        effectCache = new BubbleCache();
    }

    /**
     * Posts a call to frameCallback.onReset. The event code is not passed on.
     */
    private void dispatchFrameEvent(int eventType) {
        TaskDispatcher.post(this::notifyFrameCallback);
    }

    /**
     * Does nothing when no trackListener is set. Otherwise it reuses a pooled task or creates one,
     * and EventDispatchTask.run puts the task back in the pool.
     */
    private void queueEventDelegate(MTAREventDelegate delegate) {
        if (trackListener != null) {
            EventDispatchTask task = delegateTaskPool.acquire();
            if (task == null) {
                task = new EventDispatchTask();
            }
            task.delegate = delegate;
            TaskDispatcher.post(task);
        }
    }

    /**
     * The track id may be -1 when the event had no delegate. TrackReleaseTask checks the id with
     * ArrayUtils before it looks anything up.
     */
    private void queueTrackEvent(int trackId, int eventType) {
        TrackReleaseTask task = releaseTaskPool.acquire();
        if (task == null) {
            task = new TrackReleaseTask();
        }
        task.trackId = trackId;
        task.eventType = eventType;
        TaskDispatcher.post(task);
    }

    private void dispatchComplete() {
        TaskDispatcher.post(this::notifyCompleteCallback);
    }

    /**
     * Acts only on an effect that exists and is disabled. For a disabled ARBubbleEffect with
     * detection off, the state is copied again from its bubble model. With detection on, the
     * stored callback runs once and is then cleared, so a later event cannot run it a second time.
     */
    private void toggleEffectState(int trackId) {
        MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> effect = getEffect(trackId);
        if (effect == null) {
            return;
        }
        if (effect.isEnabled()) {
            return;
        }
        if (effect instanceof ARBubbleEffect) {
            ARBubbleEffect bubbleEffect = (ARBubbleEffect) effect;
            if (!bubbleEffect.isDetectEnabled()) {
                bubbleEffect.copyFromModel(bubbleEffect.getBubbleModel());
            } else {
                effect.runCallback();
                bubbleEffect.setCallback(null);
            }
        }
    }

    private void dispatchStateCallback(int eventType) {
        TaskDispatcher.post(this::notifyStateCallback);
    }

    private void dispatchPlayback(boolean playing) {
        TaskDispatcher.post(() -> notifyPlayback(playing));
    }

    private void dispatchFrameCallback(int eventType) {
        TaskDispatcher.post(() -> notifyFrameEvent(eventType));
    }

    /**
     * Prepares the effect's track by type before addEffect hands the effect to the editor. Types
     * other than border and beauty makeup are left unchanged.
     */
    private void applyEffectType(MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> effect) {
        switch (effect.getArEffectType()) {
            case TYPE_BORDER:
                MTAREffectActionRange actionRange = effect.getRangeConfig().mActionRange;
                // A border whose action range is the canvas binds the effect track dynamically.
                // Any other range applies the border on the source through the border track.
                if (actionRange == MTAREffectActionRange.RANGE_CANVAS) {
                    ((MTIEffectTrack) effect.getTrack()).bindDynamic();
                } else {
                    ((MTARBorderTrack) effect.getTrack()).applyBorderOnSource(true);
                }
                break;
            case TYPE_BEAUTY_MAKEUP:
                ((MTARBeautyMakeupEffect) effect).prepareForAdd();
                break;
            default:
                break;
        }
    }

    /**
     * Each notify method checks its callback when it runs rather than when the task was posted, so
     * a callback cleared in between is skipped.
     */
    private void notifyFrameCallback() {
        if (frameCallback != null) {
            frameCallback.onReset();
        }
    }

    private void notifyCompleteCallback() {
        if (completeCallback != null) {
            completeCallback.onAction();
        }
    }

    private void notifyStateCallback() {
        if (stateCallback != null) {
            stateCallback.onEvent();
        }
    }

    /**
     * Example: event 1027 leads to dispatchPlayback(true), which calls onEnable. Event 1026 calls
     * onDisable.
     */
    private void notifyPlayback(boolean playEnable) {
        if (playbackCallback == null) {
            return;
        }
        if (playEnable) {
            playbackCallback.onEnable();
        } else {
            playbackCallback.onDisable();
        }
    }

    /**
     * The eventType received here is the delegate's track id that onAREvent passed to
     * dispatchFrameCallback for event 1022. The second argument is always 18.
     */
    private void notifyFrameEvent(int eventType) {
        if (frameCallback != null) {
            frameCallback.onSize(eventType, 18);
        }
    }

    /**
     * Events reported on the main looper are ignored. For any other thread, lParam selects the
     * action and wParam is not read. trackID stays -1 when the delegate is null, which is the
     * value that reaches queueTrackEvent for event 1023. Codes that match no branch are ignored.
     */
    private void onAREvent(final MTAREventDelegate delegate, final int wParam, final int lParam) {
        // 只处理非主线程上报的事件
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        int trackID = -1;
        if (delegate != null) {
            trackID = delegate.getTrackID();
        }
        int event = lParam;
        if (event == 1020) {
            queueEventDelegate(delegate);
        } else if (lParam == 1024) {
            dispatchFrameEvent(lParam);
        } else if (lParam == 1021) {
            dispatchStateCallback(lParam);
        } else if (lParam == 1022) {
            dispatchFrameCallback(delegate.getTrackID());
        } else if (event == 1023) {
            queueTrackEvent(trackID, event);
        } else if (event == 1004) {
            toggleEffectState(delegate.getTrackID());
        } else if (event == 1025) {
            dispatchComplete();
        } else if (event == 1026) {
            dispatchPlayback(false);
        } else if (event == 1027) {
            dispatchPlayback(true);
        }
    }


    /**
     * 同步删除轨道
     */
    private Integer removeEffectSync(final int trackId) throws Exception {
        // Runs inside syncRunInOffscreenThread, which needs a result, so 0 is returned once the
        // editor call finishes.
        editorRef.get().isClipValid(trackId);
        return 0;
    }

    /**
     * 删除所有特效
     */
    public void removeAllEffects() {
        // Every effect goes through removeEffectIfValid, so with an invalid timeline no effect is
        // removed, yet both listeners are still cleared below.
        removeEffects(getEffectList());
        clearTrackManager();
        clearMediaListener();
        LogHelper.debug(TAG, "remove all effect");
    }

    /**
     * 释放 MTARConfiguration 单例
     */
    public void destroyConfiguration() {
        // Runs MTARConfiguration.destroyInstance synchronously on the editor's offscreen thread.
        // The lambda returns 0 only to satisfy the callable form.
        this.editorRef.get().syncRunInOffscreenThread(() -> {
            MTARConfiguration.destroyInstance();
            return 0;
        });
    }

    /**
     * 获取时间线检查器的弱引用
     */
    public WeakReference<TimelineChecker> getTimelineChecker() {
        // Returns a new weak reference on each call, or null only if the checker field is null.
        if (this.timelineChecker == null) {
            return null;
        }
        return new WeakReference<>(this.timelineChecker);
    }

    /**
     * 通过轨道ID获取相应的特效
     */
    public MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> getEffect(int trackId) {
        // Asks the editor twice for the same id without the flag. It returns null when no effect
        // exists or when the effect is not an MTARBaseEffect.
        return editorRef.get().getEffectAt(
                trackId, false) instanceof MTARBaseEffect ? (MTARBaseEffect) editorRef.get()
            .getEffectAt(trackId, false) : null;
    }

    /**
     * 获取特效列表
     */
    public List<MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel>> getEffectList() {
        // Keeps only MTARBaseEffect entries, in the editor's order, in a new list. Changing the
        // list does not change the editor.
        List<EffectBase> list = editorRef.get().getEffects();
        List<MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel>> effects = new ArrayList<>();
        for (EffectBase eb : list) {
            if (eb instanceof MTARBaseEffect) {
                effects.add((MTARBaseEffect) eb);
            }
        }
        return effects;
    }


    /**
     * 获取 {@link MTMediaEditor}
     */
    public WeakReference<MTMediaEditor> getEditorRef() {
        return editorRef;
    }


    /**
     * 获取特效缓存器
     */
    public WeakReference<BubbleCache> getEffectCache() {
        if (this.effectCache == null) {
            return null;
        }
        return new WeakReference<>(this.effectCache);
    }

    /**
     * 获取自引用
     */
    public WeakReference<AREffectEditor> getSelfRef() {
        // Returns null when no session is attached or the session is released, so effects added
        // after release receive a null env through setEnv.
        if (editSession == null || editSession.isReleased()) {
            return null;
        }
        return new WeakReference<>(this);
    }

    /**
     * 编辑Session或编辑器是否已释放
     */
    public boolean isEditorGone() {
        // True if any link is missing: the session, its released state, the editor reference, or
        // the editor it points to.
        return editSession == null || editSession.isReleased() || editorRef == null || editorRef.get() == null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Posts two tasks for one track change. ParamUpdateTask gets the track id, or -1 for a null
     * track, which skips the effect lookup. StateChangeTask gets mediaType as its phase and
     * actionId as its code. Example: mediaType 1 with actionId 9 leads mediaListener to
     * onIndex(2).
     */
    public void queueTrackUpdate(MTITrack track, int mediaType, int actionId, int extra) {
        ParamUpdateTask task = paramTaskPool.acquire();
        if (task == null) {
            task = new ParamUpdateTask();
        }
        task.trackId = track != null ? track.getTrackID() : -1;
        task.mediaType = mediaType;
        task.actionId = actionId;
        task.extra = extra;
        TaskDispatcher.post(task);

        StateChangeTask changeTask = frameTaskPool.acquire();
        if (changeTask == null) {
            changeTask = new StateChangeTask();
        }
        changeTask.phase = mediaType;
        changeTask.code = actionId;
        TaskDispatcher.post(changeTask);
    }

    /**
     * 销毁轨道编辑器
     */
    public void destroyEditor() {
        // Effects are removed first, while the editor reference and timeline are still in place.
        // The listener setters follow so that no posted task reaches an old callback.
        removeAllEffects();
        setFrameCallback(null);
        setTrackListener(null);
        setStateCallback(null);
        setCompleteCallback(null);
        if (detectionParser != null) {
            detectionParser.release();
            detectionParser = null;
        }
        if (arConfigHolder != null) {
            arConfigHolder.clear();
            arConfigHolder = null;
            arConfig = null;
            LogHelper.debug(TAG, "ARConfig clear");
        }
        // The cache is released unconditionally, so it is assumed non-null here, as the
        // constructor guarantees.
        effectCache.release();

        LogHelper.info(TAG, "onDestroyMediakit");
    }

    /**
     * 删除指定特效
     */
    public boolean removeEffect(int trackId) {
        return removeEffectWithSync(trackId, true);
    }

    /**
     * 删除指定特效，包括是否同步删除（同步删除需要加锁）
     */
    public boolean removeEffectWithSync(final int trackId, boolean runSync) {
        // There are three paths. In sync-remove mode, removal runs on the offscreen thread and the
        // result stays true. Otherwise the player is locked only when getLockState() is 2; if that
        // lock fails, false is returned before any removal, and the unlock runs only when the lock
        // was taken. With runSync false, the editor call runs directly.
        boolean result = true;
        if (runSync) {
            if (inSyncRemove) {
                LogHelper.debug(TAG, "sync remove mix track, " + Thread.currentThread().getName());
                editorRef.get().syncRunInOffscreenThread(() -> removeEffectSync(trackId));
            } else {
                result = editSession.getLockState() == 2;
                if (result && !editSession.lockPlayer()) {
                    return false;
                }
                boolean removed = editorRef.get().isClipValid(trackId);
                if (result) {
                    editSession.unlockPlayer();
                }
                result = removed;
            }
        } else {
            result = editorRef.get().isClipValid(trackId);
        }
        return result;
    }

    /**
     * 时间线有效时删除指定特效
     */
    public void removeEffectIfValid(int trackId) {
        // Checks that timeLine is valid, then removes without player locking.
        if (!timelineChecker.isValid(this.timeLine)) {
            LogHelper.warn(TAG, "remove effect fail, timeline is not valid:");
            return;
        }
        removeEffectWithSync(trackId, false);
    }

    /**
     * 删除多个特效
     */
    public void removeEffects(List<MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel>> lists) {
        // A null or empty list is a no-op. Each remaining effect is removed by its track id after
        // the timeline check.
        if (null == lists || lists.isEmpty()) {
            return;
        }
        for (MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> effect : lists) {
            removeEffectIfValid(effect.getTrackId());
        }
    }

    /**
     * 设置AR配置 {@link MTARConfiguration}
     */
    public void setConfiguration(MTARConfiguration configuration) {
        // configuration must not be null, since the event listener is registered on it right away.
        // That registration is what routes AR events into onAREvent.
        this.arConfig = configuration;
        this.arConfig.setWeakEventListener(this.eventListener);
    }


    /**
     * 设置AR配置持有 {@link ARConfig}
     */
    public void setEffectConfig(ARConfig arConfig) {
        this.arConfigHolder = arConfig;
    }

    /**
     * 绑定Play Session
     *
     * @param editSession nonnull
     */
    public void attachSession(MediaKitPlayer editSession) {
        // Takes the editor's weak reference at call time, so an editor created later is not seen.
        // Registering this class as a player listener means onStart and the other
        // SimplePlayerListener callbacks reach it. editSession must not be null.
        this.editorRef = MTMediaManager.getInstance().getEditorWeakRef();
        this.editSession = editSession;
        editSession.addPlayerListener(this);
    }

    /**
     * 设置回调{@link SizeListener}
     */
    public void setFrameCallback(SizeListener frameCallback) {
        this.frameCallback = frameCallback;
    }

    /**
     * 设置轨道改变监听 {@link AnimationListener}
     */
    public void setTrackListener(AnimationListener trackListener) {
        this.trackListener = trackListener;
    }


    /**
     * 设置完成回调 {@link ActionListener}
     */
    public void setCompleteCallback(ActionListener completeCallback) {
        this.completeCallback = completeCallback;
    }

    /**
     * 设置状态回调{@link VoidListener}
     */
    public void setStateCallback(VoidListener stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * 设置editor对应时间线，{@link MTMVTimeLine}
     *
     * @param timeLine holder对应时间线
     */
    public void setTimeLine(MTMVTimeLine timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * 清理媒体监听
     */
    public void clearMediaListener() {
        this.mediaListener = null;
    }

    /**
     * 清理轨道管理器
     */
    public void clearTrackManager() {
        this.trackManager = null;
    }

    /**
     * 添加特效到轨道内{@link  MTARBaseEffect}
     */
    public int addEffect(MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> effect) {
        // A track id already present gives 0xFFFFFFFE, which is -2 as an int. An effect the editor
        // rejects gives -1. Success returns the effect's track id.
        MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> original = getEffect(effect.getTrackId());
        if (original != null) {
            return 0xFFFFFFFE;
        }
        // Type setup, radius and env are all set before the editor sees the effect, so they are in
        // place when it is added.
        applyEffectType(effect);
        effect.setVertexMarkRadius(trackLayer);
        effect.setEnv(getSelfRef());
        final boolean added = editorRef.get().isEffectValid(effect);
        if (!added) {
            return -1;
        }
        return effect.getTrackId();
    }


    /**
     * Turns a phase-1 action code into a listener call. Example: code 5 calls
     * trackManager.onValue(0) if trackManager is set, else mediaListener.onIndex(0). Codes 6 and 7
     * reach only trackManager. Other codes do nothing.
     */
    private class StateChangeTask implements Runnable {
        int phase;
        int code;

        @Override
        public void run() {
            // Both listeners are read at run time, since removeAllEffects may clear them after the
            // task was posted.
            if (AREffectEditor.this.mediaListener == null && AREffectEditor.this.trackManager == null) {
                return;
            }
            if (phase != 1) {
                return;
            }
            switch (code) {
                case 8:
                    if (AREffectEditor.this.mediaListener != null) {
                        AREffectEditor.this.mediaListener.onIndex(1);
                    }
                    break;
                case 9:
                    if (AREffectEditor.this.mediaListener != null) {
                        AREffectEditor.this.mediaListener.onIndex(2);
                    }
                    break;
                case 30:
                    if (AREffectEditor.this.mediaListener != null) {
                        AREffectEditor.this.mediaListener.onIndex(3);
                    }
                    break;
                case 10:
                    if (AREffectEditor.this.mediaListener != null) {
                        AREffectEditor.this.mediaListener.onIndex(4);
                    }
                    break;
                case 5:
                    if (AREffectEditor.this.trackManager != null) {
                        AREffectEditor.this.trackManager.onValue(0);
                    } else if (AREffectEditor.this.mediaListener != null) {
                        AREffectEditor.this.mediaListener.onIndex(0);
                    }
                    break;
                case 6:
                    if (AREffectEditor.this.trackManager != null) {
                        AREffectEditor.this.trackManager.onValue(1);
                    }
                    break;
                case 7:
                    if (AREffectEditor.this.trackManager != null) {
                        AREffectEditor.this.trackManager.onValue(2);
                    }
                    break;
                default:
                    break;
            }
            frameTaskPool.release(this);
        }
    }

    private class ParamUpdateTask implements Runnable {
        int trackId = -1;
        int mediaType;
        int actionId;
        int extra;

        @Override
        public void run() {
            // The session is checked first because the task may run after the session has been
            // released or disposed.
            if (AREffectEditor.this.editSession == null || AREffectEditor.this.editSession.isReleased() || AREffectEditor.this.editSession.isDisposed()) {
                return;
            }
            MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> effect = null;
            // Only an effect that exists and reports a valid track is used.
            if (trackId != -1) {
                MTARBaseEffect<? extends MTITrack, ? extends MTARBaseEffectModel> eff = getEffect(trackId);
                if (eff != null && eff.isTrackValid()) {
                    effect = eff;
                }
            }
            // The layout change is passed on only for mediaType 0 with actionId 34, and only to
            // magic photo or fluid filter effects.
            if (mediaType == 0 &&
                actionId == 34 &&
                effect != null && (effect.getArEffectType() == MTAREffectType.TYPE_MAGIC_PHOTO ||
                effect.getArEffectType() == MTAREffectType.TYPE_FLUID_FILTER)) {
                effect.onLayoutChanged(trackId, mediaType, actionId, extra);
            }
            AREffectEditor.this.paramTaskPool.release(this);
        }
    }

    private class TrackReleaseTask implements Runnable {
        int eventType, trackId;

        @Override
        public void run() {
            // Skips all work once the session is released.
            if (AREffectEditor.this.editSession.isReleased()) {
                return;
            }
            BaseEffect effect = null;
            // Looks up the effect only for ids that ArrayUtils accepts, such as not the -1 used
            // when the event had no delegate, and then queries isTrackValid on it.
            if (ArrayUtils.isValidId(trackId)) {
                effect = getEffect(trackId);
                if (effect != null) {
                    effect.isTrackValid();
                }
            }
            releaseTaskPool.release(this);
        }
    }

    private class EventDispatchTask implements Runnable {
        MTAREventDelegate delegate;

        @Override
        public void run() {
            // Only delegates whose own event type is 1020 are handled, matching the code onAREvent
            // used to queue this task.
            if (delegate.getEventType() != 1020) {
                return;
            }
            int trackID = delegate.getTrackID();
            MTARBaseEffect effect = getEffect(trackID);
            // trackListener is checked again because destroyEditor may set it to null after the
            // task was queued. For bubble effects, the animation helper's persistent flag and
            // placement are passed along with the track id.
            if (effect instanceof ARBubbleEffect && AREffectEditor.this.trackListener != null) {
                AREffectEditor.this.trackListener.onAnimationChanged(trackID, ((ARBubbleEffect) effect).getAnimationHelper().persistent, ((ARBubbleEffect) effect).getAnimationHelper().animationPlace);
            }
            AREffectEditor.this.delegateTaskPool.release(this);
        }
    }
}
