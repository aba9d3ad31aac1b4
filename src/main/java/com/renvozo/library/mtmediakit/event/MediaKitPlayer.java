/*
 * Connects an MTMVPlayer to the media editor and manager. It registers itself for all player
 * callbacks and core track events, and relays them to an EventHelper, the editor and the manager.
 * It runs two HandlerThreads: a poll thread for the progress task and a render thread whose timer
 * renders on the editor's offscreen thread. init must run before any other call, because getPlayer
 * and getEditor throw while isDisposed is true. bindModel then supplies the project view and the
 * application that runOnRenderThread draws through. Saving goes beginSave, stopInternal,
 * setPlayerSaveMode, an optional snapshot, doSave, then onSaveEnded once the player reports the
 * end.
 */
package com.renvozo.library.mtmediakit.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.core.MTMediaStatus;
import com.renvozo.library.mtmediakit.listener.BitmapListener;
import com.renvozo.library.mtmediakit.listener.FrameBitmapListener;
import com.renvozo.library.mtmediakit.listener.MarkerListener;
import com.renvozo.library.mtmediakit.listener.PlayerListener;
import com.renvozo.library.mtmediakit.listener.TimelineListener;
import com.renvozo.library.mtmediakit.model.CropModel;
import com.renvozo.library.mtmediakit.model.EditConfig;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.SaveStats;
import com.renvozo.library.mtmediakit.player.task.PreviewProgressTask;
import com.renvozo.library.mtmediakit.player.task.ProgressTask;
import com.renvozo.library.mtmediakit.player.task.SaveProgressTask;
import com.renvozo.library.mtmediakit.player.task.TimerTask;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.utils.thread.TaskDispatcher;
import com.renvozo.library.mtmediakit.utils.thread.task.NamedTask;
import com.renvozo.library.mtmediakit.widget.CropConfig;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.MTMVTimeLine;
import com.renvozo.media.mtmvcore.MTPerformanceData;
import com.renvozo.media.mtmvcore.WeakTrackEventListener;
import com.renvozo.media.tools.editor.MTMVVideoEditor;
import com.renvozo.mtmvcore.application.MTMVPlayer;
import com.renvozo.mtmvcore.backend.android.AndroidApplication;
import com.renvozo.mtmvcore.backend.android.AndroidFragmentApplication;
import com.renvozo.mtmvcore.backend.android.AndroidGraphics;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * isDisposed is the shared guard: player and editor are held weakly, so every public call can find
 * them already collected and must check before touching them.
 */
public class MediaKitPlayer implements MTMVPlayer.OnSaveInfoListener, MTMVPlayer.OnCompletionListener, MTMVPlayer.OnErrorListener, MTMVPlayer.OnInfoListener, MTMVPlayer.OnSeekCompleteListener, MTMVPlayer.OnPreparedListener, MTMVVideoEditor.ProgressListener, WeakTrackEventListener {
    private static final String TAG = "MTMediaKitPlayer";
    /**
     * Replaced on each startProgressTimer and set to null by stopProgressTimer under progressLock;
     * startPlayer and pausePlayer only toggle its running flag.
     */
    private ProgressTask progressTask;
    /**
     * Either an AndroidApplication or an AndroidFragmentApplication, set by bindModel and cleared
     * in onDestroy; runOnRenderThread reads its graphics.
     */
    private Object application;
    /**
     * Set from onInfo code 1001 (true only for extra 1) and sent with every progress value; init
     * and onDestroy reset it.
     */
    private boolean flagReady = false;
    /**
     * Passed to each progress task as its lock object and also guards progressTask itself.
     */
    private Object progressLock = new Object();
    /**
     * Recreated by init, which quits any earlier thread first; progress tasks tick on its handler.
     */
    private HandlerThread pollThread;
    private Handler pollHandler;
    /**
     * Hosts the render timer's ticks; its handler is attached to the timer each time
     * startRenderTimer runs.
     */
    private HandlerThread renderThread;
    private Handler renderHandler;
    private TimerTask renderTimer;
    private final Object renderLock = new Object();
    /**
     * Path, duration and timings of the current save; onSaveEnded uses path and duration for its
     * completeness check and then resets it.
     */
    private SaveStats saveStats;
    /**
     * Read only through isSaveMode. lockPlayer and stopInternal clear it, while unlockPlayer and
     * prepareAt set it. It is separate from the player's own save mode set by setPlayerSaveMode.
     */
    private boolean saveMode = false;
    private boolean isStopping = false;
    private WeakReference<MTMVPlayer> playerRef;
    MTMediaManager mediaKit;
    private WeakReference<MTMediaEditor> editorRef;
    EventHelper callback;
    /**
     * Owns the cover view used for snapshots and the crop view; bound to the project view in
     * bindModel.
     */
    PlayerViewController bitmapCache;
    /**
     * Set by bindModel; while it or its project view is null, runOnRenderThread runs actions
     * inline on the caller.
     */
    protected EditConfig project;

    public MediaKitPlayer() {
    }

    /**
     * 定时刷新
     */
    private class RenderTask extends TimerTask {
        /**
         * The lock is renderLock, the same object startRenderTimer and stopRenderTimer synchronize
         * on.
         */
        public RenderTask(Object lockObject) {
            super(lockObject);
        }

        @Override
        protected void onTick() {
            // Each tick goes through requestRender, so a released player turns ticks into no-ops
            // without stopping the timer.
            requestRender();
        }
    }

    /**
     * Runs on the editor's offscreen thread; the return value is always 0 and carries no meaning.
     */
    public final Callable<Integer> renderAction = new Callable<Integer>() {
        @Override
        public Integer call() {
            if (isReleased()) {
                return 0;
            }
            editorRef.get().getCoreApplication().actionRender();
            return 0;
        }
    };

    /**
     * Fans one core track event out to the editor, the manager and the posted listeners, in that
     * order; nothing happens once released.
     */
    @Override
    public void onEvent(MTITrack track, int eventType, int param1, int param2) {
        if (isReleased() || isDisposed()) {
            return;
        }
        editorRef.get().notifyTrackChanged(track, eventType, param1, param2);
        mediaKit.notifyTrackUpdated(track, eventType, param1, param2);
        callback.postTrackUpdate(track, eventType, param1, param2);
    }

    public void requestRender() {
        if (isReleased()) {
            return;
        }
        // Goes through the editor's syncRunInOffscreenThread, so rendering happens on that thread
        // and not on the render timer's thread.
        editorRef.get().syncRunInOffscreenThread(renderAction);
    }

    /**
     * The timer is stopped first so a restart never leaves two schedules running; before init
     * renderTimer is null and this does nothing.
     */
    public void startRenderTimer() {
        synchronized (renderLock) {
            if (renderTimer != null) {
                LogHelper.d(TAG, "startScheduleRenderTimer " + renderHandler);
                stopRenderTimer();
                renderTimer.setHandler(renderHandler);
                // The interval is taken from the edit model at every start, so a changed refresh
                // interval applies from the next start.
                renderTimer.setInterval(getEditor().getEditModel().getRefreshInterval());
                renderTimer.start();
            }
        }
    }

    public void stopRenderTimer() {
        synchronized (renderLock) {
            if (renderTimer != null) {
                renderTimer.stop();
                LogHelper.d(TAG, "stopScheduleRenderTimer");
            }
        }
    }


    /**
     * The task is reset before start and marked running only after player.start returns, so
     * progress counts from a clean state.
     */
    public void startPlayer() {
        MTMVPlayer player = getPlayer();
        if (progressTask != null) {
            progressTask.reset();
        }
        player.start();
        if (progressTask != null) {
            progressTask.setRunning(true);
        }
    }


    /**
     * The task type is chosen from the manager status at this moment: SaveProgressTask for SAVE,
     * PreviewProgressTask otherwise. beginSave therefore sets SAVE through setPlayerSaveMode
     * before doSave reaches here.
     */
    private void startProgressTimer() {
        synchronized (progressLock) {
            LogHelper.d(TAG, "startScheduleProgressTimer");
            // stopProgressTimer also purges editor caches and notifies listeners stopped, so a
            // restart sends stopped and then started.
            stopProgressTimer();
            MTMediaStatus status = mediaKit.getStatus();
            if (status == MTMediaStatus.SAVE) {
                progressTask = new SaveProgressTask(progressLock,
                        getEditor(), status);
            } else {
                progressTask = new PreviewProgressTask(progressLock,
                        getEditor(), status);
            }
            progressTask.setHandler(pollHandler);
            progressTask
                    .setInterval(getEditor().getEditModel().getRefreshInterval());
            progressTask.start();
            LogHelper.i(TAG, "start a ScheduleTimer timetask," + status.name());
        }
        // Runs after the lock is released; listeners hear started only once the new task is
        // running.
        editorRef.get().prepareSaveAll();
        resumeMediaKit();
    }

    /**
     * The task may already be null, but caches are purged and listeners told stopped on every
     * call.
     */
    void stopProgressTimer() {
        synchronized (progressLock) {
            if (progressTask != null) {
                progressTask.stop();
                progressTask = null;
                LogHelper.d(TAG, "set TimerTask to null");
            }
        }
        editorRef.get().purgeNoGLCacheAll();
        pauseMediaKit();
    }

    public void resumeMediaKit() {
        mediaKit.notifyListenersStarted();
    }

    public void pauseMediaKit() {
        mediaKit.notifyListenersStopped();
    }

    /**
     * Runs the action inline when there is no project view. It drops the action when no
     * application is bound or the application is neither supported type. Otherwise it runs it
     * through the graphics' syncRunInDrawAction.
     */
    void runOnRenderThread(Runnable action) {
        if (project == null || project.getProject() == null) {
            action.run();
            return;
        }
        if (application == null) {
            return;
        }
        AndroidGraphics graphics = null;
        if (application instanceof AndroidApplication) {
            graphics = (AndroidGraphics) ((AndroidApplication) application).getGraphics();
        } else if (application instanceof AndroidFragmentApplication) {
            graphics = (AndroidGraphics) ((AndroidFragmentApplication) application).getGraphics();
        }
        if (graphics == null) {
            return;
        }
        graphics.syncRunInDrawAction(action);
    }

    public void refreshProject() {
        if (!isDisposed() && hasModel()) {
            project.refresh();
        }
    }

    /**
     * The capture and the listener call both run on the editor's offscreen thread, not on the
     * caller's.
     */
    public void runSnapshotAtSize(int outW, int outH, final FrameBitmapListener listener) {
        getEditor().runInOffscreenThread(() -> pauseAndSnapshot(listener, outW, outH));
    }

    /**
     * Example: an edit model of 0x720 becomes -1x-1. captureFrame then reads 0x720 again, logs it
     * as invalid and passes a null bitmap on.
     */
    public void requestSnapshot(FrameBitmapListener listener) {
        EditModel config = getEditor().getEditModel();
        int outputWidth = config.getWidth();
        int outputHeight = config.getHeight();
        // -1 lets captureFrame fall back to the output size
        if (outputWidth <= 0 || outputHeight <= 0) {
            outputWidth = -1;
            outputHeight = -1;
        }
        // The caller's listener is wrapped so delivery moves from the offscreen thread to
        // TaskDispatcher.
        runSnapshotAtSize(outputWidth, outputHeight, (position, bitmap) -> dispatchFrame(listener, position, bitmap));
    }

    private void pauseAndSnapshot(FrameBitmapListener listener, int outW, int outH) {
        // Pausing first keeps the reported position and the captured frame on the same frame.
        pausePlayer();
        listener.onFrameBitmap(getPlayer().getCurrentPosition(), captureFrame(outW, outH));
    }

    private void dispatchFrame(final FrameBitmapListener listener, long position, Bitmap capturedBitmap) {
        // Queued with TaskDispatcher.post so the cover view and listener run off the offscreen
        // thread.
        TaskDispatcher.post(() -> deliverSnapshot(capturedBitmap, listener, position));
    }

    private void deliverSnapshot(Bitmap frame, FrameBitmapListener listener, long position) {
        // A snapshot that arrives after disposal is dropped, so the listener is never called in
        // that case.
        if (isDisposed()) {
            return;
        }
        // The frame is shown as the cover view before the listener sees it.
        bitmapCache.showCoverView(frame);
        listener.onFrameBitmap(position, frame);
    }

    public boolean isCoverViewShowing() {
        return bitmapCache.isCoverViewShowing();
    }

    public void hideCoverView() {
        bitmapCache.hideCoverView();
    }

    public void updateCropWidget(CropModel widget, float scale, CropConfig config) {
        bitmapCache.showCropView(config, scale, widget);
    }

    /**
     * Must not run on the core's offscreen thread and throws there. The progress timer is stopped
     * before the lock so no polling runs while locked. A lock code of 0 means success. On failure
     * the flag is set back to true and the render timer restarted.
     */
    public boolean lockPlayer() {
        boolean lock = false;
        setSaveMode(lock);
        MTMVPlayer player = getPlayer();
        if (mediaKit.getMVCoreApplication().isInOffscreenThread()) {
            throw new RuntimeException("cannot call this method in GL thread");
        }
        LogHelper.dump(TAG, "call lock", true);
        LogHelper.isDebugEnabled();
        stopProgressTimer();
        int lockCode = player.lockPlayer();
        if (lockCode == 0) {
            lock = true;
        }
        if (!lock) {
            LogHelper.e(TAG, "LOCK FAILED, " + lockCode + "," + ObjectUtils.getCallStack());
            LogHelper.isDebugEnabled();
            MediaKitPlayer.this.setSaveMode(true);
            MediaKitPlayer.this.startRenderTimer();
        }
        return lock;
    }



    /**
     * Same thread rule as lockPlayer. Any code other than 0 is a failure, which clears the flag
     * and stops the progress timer. Success restarts the progress timer, which also notifies
     * listeners started.
     */
    public boolean unlockPlayer() {
        boolean unlock = true;
        MediaKitPlayer.this.setSaveMode(true);
        MTMVPlayer player = getPlayer();
        if (mediaKit.getMVCoreApplication().isInOffscreenThread()) {
            throw new RuntimeException("cannot call this method in GL thread");
        }
        LogHelper.dump(TAG, "call unlock", true);
        LogHelper.isDebugEnabled();
        int unlockCode = player.unlockPlayer();
        if (unlockCode != 0) {
            unlock = false;
        }
        if (!unlock) {
            MediaKitPlayer.this.setSaveMode(false);
            MediaKitPlayer.this.stopProgressTimer();
            LogHelper.e(TAG, "UNLOCK FAILED, " + unlockCode + "," + ObjectUtils.getCallStack());
        } else {
            MediaKitPlayer.this.startProgressTimer();
        }
        return unlock;
    }


    /**
     * True before init and whenever either weak reference is cleared or the manager or callback is
     * missing.
     */
    public boolean isDisposed() {
        return playerRef == null || playerRef.get() == null || editorRef == null || editorRef.get() == null || mediaKit == null || callback == null;
    }

    /**
     * Call once before anything else; calling again quits the old poll and render threads and
     * builds new ones.
     */
    public void init(WeakReference<MTMVPlayer> weakPlayer, MTMediaManager manager) {
        playerRef = weakPlayer;
        mediaKit = manager;
        editorRef = manager.getEditorWeakRef();
        // callback must be set before getPlayer below, since isDisposed also checks it and
        // getPlayer would throw.
        callback = new EventHelper(this);
        bitmapCache = new PlayerViewController();
        getPlayer().setLooping(false);
        flagReady = false;
        setListenersEnabled(true);
        saveStats = new SaveStats();
        if (pollThread != null) {
            pollThread.quit();
        }
        if (renderThread != null) {
            renderThread.quit();
        }
        // Each thread is started before its Handler is built, because getLooper needs a started
        // thread.
        pollThread = new HandlerThread("MTMV_PlayerPollThread");
        pollThread.start();
        pollHandler = new Handler(pollThread.getLooper());
        renderThread = new HandlerThread("MTMV_RenderThread");
        renderThread.start();
        // The render timer gets its handler and interval only in startRenderTimer.
        renderTimer = new RenderTask(renderLock);
        renderHandler = new Handler(renderThread.getLooper());
    }

    /**
     * Passing false detaches every player listener and the core event listener; here it is only
     * called with true from init.
     */
    private void setListenersEnabled(boolean enabled) {
        MTMVPlayer player = getPlayer();
        player.setOnSaveInfoListener(enabled ? this : null);
        player.setOnCompletionListener(enabled ? this : null);
        player.setOnErrorListener(enabled ? this : null);
        player.setOnInfoListener(enabled ? this : null);
        player.setOnSeekCompleteListener(enabled ? this : null);
        player.setOnPreparedListener(enabled ? this : null);
        mediaKit.getMVCoreApplication().setWeakEventListener(enabled ? this : null);
    }

    private void setSaveMode(boolean saveMode) {
        this.saveMode = saveMode;
    }

    /**
     * Also true while the editor has no edit model, which renderAction and onEvent use to skip
     * work between models.
     */
    public boolean isReleased() {
        return isDisposed() || editorRef.get().getEditModel() == null;
    }


    public boolean hasModel() {
        return project != null;
    }

    public EditModel getConfig() {
        return getEditor().getEditModel();
    }

    public void notifyConfigChanged(EditModel model) {
        callback.setMediaOptions(model);
    }

    public boolean isSaveMode() {
        return saveMode;
    }

    public boolean isPlaying() {
        return getPlayer().isPlaying();
    }

    /**
     * Allowed only in INIT, PREVIEW or SAVE; sets the player's save mode and moves the manager to
     * SAVE or PREVIEW to match.
     */
    public void setPlayerSaveMode(boolean saveMode) {
        LogHelper.i(TAG, "begin setSaveMode");
        if (isReleased()) {
            LogHelper.e(TAG, "cannot set save mode, is release:" + saveMode);
            return;
        }
        if (!mediaKit.checkStatus(true, MTMediaStatus.INIT, MTMediaStatus.PREVIEW, MTMediaStatus.SAVE)) {
            LogHelper.w(TAG, "cannot set save mode, isSaveMode:" + saveMode);
            return;
        }
        MTMVPlayer player = getPlayer();
        player.setSaveMode(saveMode);
        mediaKit.setStatus(saveMode ? MTMediaStatus.SAVE : MTMediaStatus.PREVIEW);
        LogHelper.i(TAG, "setSaveMode complete");
    }

    /**
     * Returns -1 when released, 1 when the player reports locked and 2 otherwise.
     */
    public int getLockState() {
        if (isReleased()) {
            return -1;
        }
        return playerRef.get().islockPlayer() ? 1 : 2;
    }


    public void setTimeLine(MTMVTimeLine timeLine) {
        MTMVPlayer player = getPlayer();
        player.setTimeLine(timeLine);
    }

    public void pausePlayer() {
        // The task is marked not running before the pause so it stops counting even if the pause
        // reports late.
        if (progressTask != null) {
            progressTask.setRunning(false);
        }
        MTMVPlayer player = getPlayer();
        player.pause();
    }

    /**
     * The edit-model fallback is used only when both sizes are 0 or less. Odd sizes are then
     * rounded up: 1081x721 becomes 1082x722, a buffer of 1082*722*4 = 3,124,816 bytes.
     */
    public Bitmap captureFrame(int outputWidth, int outputHeight) {
        if (isDisposed()) {
            return null;
        }
        EditModel config = getEditor().getEditModel();
        if (outputWidth <= 0 && outputHeight <= 0) {
            outputWidth = config.getWidth();
            outputHeight = config.getHeight();
            if (outputWidth <= 0 || outputHeight <= 0) {
                LogHelper.e(TAG, "outputSize is not valid, outputWidth:" + outputWidth + ", outputHeight:" + outputHeight);
                return null;
            }
        }
        if (outputWidth % 2 != 0) {
            outputWidth += 1;//2对齐
        }
        if (outputHeight % 2 != 0) {
            outputHeight += 1;//2对齐
        }
        // Four bytes per pixel, matching ARGB_8888 and the last argument of getCurrentFrame.
        ByteBuffer bbb = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4);
        bbb.order(ByteOrder.LITTLE_ENDIAN);
        MTMVPlayer player = getPlayer();
        player.getCurrentFrame(bbb, outputWidth, outputHeight, 4);
        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        ((Buffer) bbb).rewind();
        bitmap.copyPixelsFromBuffer(bbb);
        ((Buffer) bbb).clear();
        return bitmap;
    }

    public void prepareFromStart() {
        prepareAt(0);
    }


    /**
     * Never reports past the end: a position of 10,040 with a duration of 10,000 returns 10,000.
     */
    public long getClampedPosition() {
        long duration = getDuration();
        long currentPosition = getPlayer().getCurrentPosition();
        return currentPosition <= duration ? currentPosition : duration;
    }

    public long getDuration() {
        return getEditor().getDuration();
    }


    public void prepareAt(long startPos) {
        // Any state other than 8 is stopped immediately first, so prepareAsync always starts from
        // a stopped player.
        if (getPlayer().getState() != 8) {
            LogHelper.d(TAG, "call prepare, state is not stop, state:" + getPlayer().getState() + ", stop now");
            stopPlayback();
        }
        setSaveMode(true);
        // Both timers start right after the asynchronous prepare, without waiting for onPrepared.
        getPlayer().prepareAsync(startPos);
        startProgressTimer();
        startRenderTimer();
    }

    public void seekTo(long position) {
        getPlayer().seekTo(position, true);
    }

    public MTMediaEditor getEditor() {
        if (isDisposed()) {
            throw new RuntimeException("cannot get editor, mtmvcore is dispose");
        }
        return editorRef.get();
    }

    public MTMVPlayer getPlayer() {
        if (isDisposed()) {
            throw new RuntimeException("cannot get mtmvplayer, mtmvcore is dispose");
        }
        return playerRef.get();
    }

    /**
     * Always captures a frame before saving.
     */
    public void saveVideo(String path) {
        beginSave(path, true);
    }

    /**
     * Only from PREVIEW or SAVE. Playback stops through stopAndRelease instead of an immediate
     * stop. The manager switches to SAVE before the editor prepares and listeners hear the save
     * start.
     */
    public void beginSave(String savePath, boolean useFrame) {
        if (!mediaKit.checkStatus(true, MTMediaStatus.PREVIEW, MTMediaStatus.SAVE)) {
            LogHelper.w(TAG, "cannot save Video");
            return;
        }
        LogHelper.i(TAG, "before to save video, path:" + savePath);
        stopInternal(false, null);
        setPlayerSaveMode(true);
        getEditor().prepareSave();
        notifyPreSave();
        if (useFrame) {
            // With a frame, the save begins only after the snapshot has been shown as the cover
            // view on the TaskDispatcher thread.
            requestSnapshot((position, capturedBitmap) -> saveWithFrame(savePath, position, capturedBitmap)
            );
        } else {
            doSave(savePath);
        }
    }
    /**
     * The position and bitmap are not used; the snapshot only serves the cover view.
     */
    private void saveWithFrame(String path, long position, Bitmap capturedBitmap) {
        doSave(path);
    }

    /**
     * Stops at once with player.stop and no ending callback.
     */
    public void stopPlayback() {
        stopInternal(true, null);
    }


    /**
     * Only while the manager is in SAVE; the stop uses stopAndRelease and endingFun runs after it
     * on TaskDispatcher.
     */
    public void stopSave(final Runnable endingFun) {
        if (!mediaKit.checkStatus(true, MTMediaStatus.SAVE)) {
            LogHelper.w(TAG, "cannot stop save");
            return;
        }
        LogHelper.i(TAG, "prepare stopSave");
        stopInternal(false, endingFun);
    }

    /**
     * Returns at once when the player is already in state 8, after running endingFun, so the timers
     * and the save-mode flag are left untouched in that case. With endingFun the player stop runs on TaskDispatcher and
     * endingFun runs after it, so the log below can appear before the player has actually stopped.
     */
    private void stopInternal(final boolean isImmediate, final Runnable endingFun) {
        final MTMVPlayer player = getPlayer();
        if (player.getState() == 8) {
            if (endingFun != null) {
                endingFun.run();
            }
            return;
        }
        LogHelper.d(TAG, "call stop");
        setSaveMode(false);
        stopProgressTimer();
        if (endingFun != null) {
            TaskDispatcher.submit(new NamedTask("stopSave") {
                @Override
                public void execute() {
                    MediaKitPlayer.this.stopPlayer(isImmediate, player);
                    endingFun.run();
                    LogHelper.d(TAG, "async stop complete");
                }
            });
        } else {
            MediaKitPlayer.this.stopPlayer(isImmediate, player);
        }
        LogHelper.i(TAG, "stop complete");
    }

    /**
     * The state is checked again because the asynchronous path may run after the player has
     * already stopped.
     */
    private void stopPlayer(boolean isImmediate, MTMVPlayer player) {
        if (player.getState() == 8) {
            return;
        }
        if (isImmediate) {
            player.stop();
        } else {
            player.stopAndRelease(false);
        }
        LogHelper.i(TAG, "stop complete");
    }

    /**
     * Reached from onInfo code 3 through runOnRenderThread.
     */
    private void notifySaveStopped() {
        callback.postRenderStart();
    }


    /**
     * Writes output settings into the global MTMVConfig, binds path and timeline, then prepares
     * from 0 and starts. A value of -1 leaves that MTMVConfig setting as it already was, except
     * for bitrate, which is derived.
     */
    private void doSave(String savePath) {
        MTMVPlayer player = getPlayer();
        if (isDisposed()) {
            return;
        }
        LogHelper.i(TAG, "prepare to save video, path:" + savePath);
        long prepareStartTime = System.currentTimeMillis();
        MTMVTimeLine timeLine = getEditor().getTimeLine();
        EditModel option = getEditor().getEditModel();
        long saveBitrate = option.getBitrate();
        long width = option.getWidth();
        long height = option.getHeight();
        int saveFrameRate = option.getFrameRate();
        if (saveBitrate == -1) {
            // Default of a quarter bit per pixel per frame: 1080*1920*30*0.25 = 15,552,000.
            saveBitrate = (long) (width * height * saveFrameRate * 0.25f);
        }
        MTMVConfig.setVideoOutputFrameRate(saveFrameRate);
        MTMVConfig.setVideoOutputBitrate(saveBitrate);
        int codec = option.getVideoCodec();
        if (codec != -1) {
            MTMVConfig.setVideoOutputCodec(codec);
        }
        int videoProfile = option.getVideoProfile();
        if (videoProfile != -1) {
            MTMVConfig.setVideoOutputProfile(videoProfile);
        }

        LogHelper.d(TAG, "doSave " + width + "," + height + "," + saveBitrate);

        long audioBitrate = option.getAudioBitrate();
        if (audioBitrate != -1) {
            MTMVConfig.setAudioOutputBitrate(audioBitrate);
            LogHelper.d(TAG, "doSave, AudioOutputBitrate:" + audioBitrate);
        }
        // Runs after all MTMVConfig values are set and before the path, timeline and prepare reach
        // the player.
        option.applyOutputConfig();
        player.setVideSavePath(savePath);
        player.setTimeLine(timeLine);
        // Taken before prepare, so the save start time includes the prepare and start calls.
        long beginTime = System.currentTimeMillis();
        prepareFromStart();
        startPlayer();
        saveStats.reset();
        saveStats.setPath(savePath);
        saveStats.setPrepareStartTime(prepareStartTime);
        saveStats.setDuration(timeLine.getDuration());
        saveStats.setSaveStartTime(beginTime);
        // Recorded right after startPlayer returns, so it marks the start of encoding, not the end
        // of the save.
        saveStats.setSaveEndTime(System.currentTimeMillis());
        LogHelper.i(TAG, "save video now, path:" + savePath);
    }

    /**
     * A null config returns false and keeps the previous project, application and views.
     */
    public boolean bindModel(Context context, EditConfig config, Object application) {
        if (config != null) {
            project = config;
            this.application = application;
            // A project view that is a ViewGroup holds the crop view.
            bitmapCache.bind(context, config.getProject() instanceof ViewGroup ? (ViewGroup) config.getProject() : null);
            return true;
        }
        return false;
    }

    public void notifyTimelineChanged() {
        mediaKit.notifyTimelineChanged(getEditor().getTimeLine());
    }

    /**
     * Only forwards to the manager, whose result is returned unchanged.
     */
    public boolean setKeyframe(String tag, int type, Long startTime, Long endTime, MTITrack.MTTrackKeyframeInfo info,
            BaseEffect<?, ?> effect, int index) {
        return mediaKit.notifyKeyframeChanged(tag, type, startTime, endTime, info, effect, index);
    }

    public void addPlayerListener(PlayerListener listener) {
        callback.addPlayerListener(listener);
    }

    public void addListeners(List<PlayerListener> playerListeners, List<BitmapListener> bitmapListeners,
            List<MarkerListener> markerListeners, List<TimelineListener> timelineListeners) {
        callback.addAllListeners(playerListeners, timelineListeners, bitmapListeners, markerListeners);
    }

    /**
     * Requires a live player, since stopPlayback calls getPlayer. Views and timers are released
     * before the player stops, and listeners are cleared last so they can still hear the stop.
     */
    public void onDestroy() {
        bitmapCache.release();
        stopProgressTimer();
        stopRenderTimer();
        stopPlayback();
        flagReady = false;
        if (application != null) {
            application = null;
        }
        callback.clearListeners();
        LogHelper.i(TAG, "onDestroy");
    }

    /**
     * This and the notify helpers below do nothing while callback is unset, which is before init.
     */
    private void notifyError(int what, int extra) {
        if (callback != null) {
            callback.postPlayerError(what, extra);
        }
    }

    private void notifySaveCanceled() {
        if (callback != null) {
            callback.postSaveCancel();
        }
    }

    private void notifySaveEnded() {
        if (callback != null) {
            callback.postSaveComplete();
        }
    }

    private void notifyPreSave() {
        if (callback != null) {
            callback.postSaveStart();
        }
    }

    private void notifyPlayerStatus(MTMediaPlayerStatus status) {
        if (callback != null) {
            callback.postPlayerStatus(status);
        }
    }

    @Override
    public void onSaveBegan(MTMVPlayer player) {
    }

    @Override
    public void onSaveSegmentReady(MTMVPlayer player, String segmentPath) {
    }

    @Override
    public void onSaveSegmentComplete(MTMVPlayer player) {
    }

    /**
     * endTime is taken before the completeness check so the save-end intervals below leave the
     * check out. With output completeness on, a negative result from parseCompletenessAtFilePath
     * is reported as error 9000000/9000002 and then as a cancel. Otherwise, and whenever the check
     * is off, the save is reported complete.
     */
    @Override
    public void onSaveEnded(MTMVPlayer player) {
        long endTime = System.currentTimeMillis();
        if (isDisposed() || getEditor().getEditModel() == null) {
            return;
        }
        if (getEditor().getEditModel().isOutputComplete()) {
            // The duration is scaled by 1000 before the check; 500000 is the last argument as
            // given to the library call.
            int complete = MTMVConfig.parseCompletenessAtFilePath(saveStats.getPath(), saveStats.getDuration() * 1000L, 500000L);
            if (complete < 0) {
                onError(getPlayer(), 9000000, 9000002);
                notifySaveCanceled();
            } else {
                notifySaveEnded();
            }
        } else {
            notifySaveEnded();
        }
        long endTime2 = System.currentTimeMillis();
        LogHelper.d(TAG,
                "doSave onSaveEnded" + "\n" +
                        "prepare->all end: " + (endTime2 - saveStats.getPrepareStartTime()) + "\n" +
                        "begin->save end: " + (endTime2 - saveStats.getBeginTime()) + "\n" +
                        "prepare->save end: " + (endTime - saveStats.getPrepareStartTime()) + "\n" +
                        "start->all end: " + (endTime2 - saveStats.getPrepareStartTime()) + "\n" +
                        "start->save end: " + (endTime - saveStats.getPrepareStartTime())
        );

        // Cleared so later callbacks never see stale path or timing.
        saveStats.reset();
    }

    @Override
    public void onSaveCanceled(MTMVPlayer player) {
        notifySaveCanceled();
        saveStats.reset();
    }


    @Override
    public void onPrepared(MTMVPlayer mp) {
        LogHelper.d(TAG, "onPrepared");
        notifyPlayerStatus(MTMediaPlayerStatus.MTMediaPlayerStatusOnPrepare);
    }

    /**
     * Runs under progressLock so the task cannot be swapped or nulled while it is being completed.
     */
    @Override
    public void onCompletion(MTMVPlayer mp) {
        LogHelper.i(TAG, "onCompletion");
        synchronized (progressLock) {
            if (progressTask != null) {
                progressTask.complete();
            }
        }
    }

    /**
     * Returns false only when disposed; every other code, known or not, counts as handled.
     */
    @Override
    public boolean onInfo(MTMVPlayer mp, int what, int extra) {
        if (isDisposed()) {
            return false;
        }
        if (LogHelper.isDebugEnabled()) {
            LogHelper.i(TAG, "onInfo " + what + "," + extra);
        }
        switch (what) {
            // progress, reported in thousandths
            case 1000: {
                // Example: extra 250 becomes 0.25.
                notifyProgress((float) extra / 1000, flagReady);
                break;
            }
            // player state change
            case 4: {
                // Inner codes 4, 5 and 7 map to start, pause and stop; any other inner code is
                // ignored.
                switch (extra) {
                    case 4: {
                        notifyPlayerStatus(MTMediaPlayerStatus.MTMediaPlayerStatusOnStart);
                        break;
                    }

                    case 5: {
                        notifyPlayerStatus(MTMediaPlayerStatus.MTMediaPlayerStatusOnPause);
                        break;
                    }

                    case 7: {
                        notifyPlayerStatus(MTMediaPlayerStatus.MTMediaPlayerStatusOnStop);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // ready flag
            case 1001: {
                flagReady = (extra == 1);
                break;
            }
            // The render-start notice goes through runOnRenderThread before the render timer
            // stops.
            case 3: {
                runOnRenderThread(() -> notifySaveStopped());
                stopRenderTimer();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Always returns true; onSaveEnded also calls it directly for a failed completeness check.
     */
    @Override
    public boolean onError(MTMVPlayer player, int what, int extra) {
        if (isDisposed()) {
            return true;
        }
        LogHelper.e(TAG, "onError " + what + "," + extra + "," + mediaKit.getStatus().name());
        notifyError(what, extra);
        return true;
    }

    @Override
    public void onSeekComplete(MTMVPlayer player) {
        // Posts the player-end event on every completed seek.
        callback.postPlayerEnd(player);
    }

    public void notifyProgress(float progress, boolean isReady) {
        if (callback != null) {
            callback.postSpeedChange(progress, isReady);
        }
    }

    public void notifyPlayTime(long currentPos, long totalDur) {
        if (callback != null) {
            callback.postProgress(currentPos, totalDur);
        }
    }



    /**
     * Both values are scaled by 100 and truncated: 0.425 and 3.219 become 42 and 321. The scaled
     * percentage goes in as the first argument.
     */
    @Override
    public void onProgress(MTMVVideoEditor mtmvVideoEditor, double percentage, double currentTime) {
        notifyTimeUpdate((long) (percentage * 100), (long) (currentTime * 100));
    }

    @Override
    public void onEnded(MTMVVideoEditor mtmvVideoEditor) {

    }

    @Override
    public void onCanceled(MTMVVideoEditor mtmvVideoEditor) {

    }

    @Override
    public void onBegan(MTMVVideoEditor mtmvVideoEditor) {
        LogHelper.d(TAG, "videoEditorProgressBegan");
    }

    @Override
    public void onFailed(MTMVVideoEditor mtmvVideoEditor, double percentage, double timeMSec) {

    }

    public void notifyCanvasSize(int width, int height) {
        callback.postViewSize(width, height);
    }

    public void notifyTimeUpdate(long currentMSec, long totalMSec) {
        callback.postTime(currentMSec, totalMSec);
    }


    public void notifyCompletion() {
        notifyPlayerStatus(MTMediaPlayerStatus.MTMediaPlayerStatusOnComplete);
    }

    public void notifyResume() {
        callback.postRender();
    }

    public void notifyStats(long value1, long value2, long value3, long value4) {
        callback.postStats(value1, value2, value3, value4);
    }

    public void notifyVolumeChanged(int clipId, long currentValue, long totalValue) {
        callback.postSeek(clipId, currentValue, totalValue);
    }

    public void notifyStarted() {
        callback.notifyDisplayReady();
    }

    /**
     * The manager is notified first, then listeners hear the display is ready.
     */
    public void handlePlayerReady() {
        mediaKit.notifyListenersCleared();
        notifyStarted();
    }

    public void notifyCleared() {
        callback.notifyPlayerStop();
    }

    public void notifyWatermarkLoaded(int frameRate, int videoWidth, int videoHeight) {
        callback.postEffectEvent(frameRate, videoWidth, videoHeight);
    }

    public void notifyCaptionLoaded(int fontSize, int textColor) {
        callback.postEffectPair(fontSize, textColor);
    }

    /**
     * Shares postEffectEvent with notifyWatermarkLoaded, with -1 filling the middle argument.
     */
    public void notifyEvent(int what, int extra) {
        callback.postEffectEvent(what, -1, extra);
    }

    public void notifyFontApplied(int clipId, String fontName, int fontSize, int style) {
        callback.postEffectString(clipId, fontName, fontSize, style);
    }

    public void notifyEffectCleared(int category, Bitmap bitmap) {
        callback.postFrameCapture(category, bitmap);
    }

    public void notifyEffectClearedWithViews(int category, Bitmap bitmap) {
        callback.postBitmapFrame(category, bitmap);
    }

    /**
     * Skipped while callback is unset; data is passed on unchanged.
     */
    public void maybeDispatchCurrentFrame(MTPerformanceData data) {
        if (callback != null) {
            callback.postPerformance(data);
        }
    }

}
