/*
 * Turns callbacks from a MediaKitPlayer into listener notifications. Each post method fills the
 * fields of a cached Runnable and hands it to TaskDispatcher.post; when that Runnable runs, it
 * returns if the player is null or disposed and otherwise calls one method on every registered
 * listener. Player events go to PlayerListener, range, text and track events to TimelineListener,
 * and bitmaps to BitmapListener. Track updates use a pooled TrackUpdateTask, which throttles per
 * event type using intervals from the EditModel given to setMediaOptions, refreshes the matching
 * effect or clip model and reports back to the manager. Track updates are dropped while no
 * EditModel is stored, as after clearListeners.
 */
package com.renvozo.library.mtmediakit.event;

import android.graphics.Bitmap;

import com.renvozo.library.mtmediakit.baseeffect.BaseEffect;
import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.core.MTMediaStatus;
import com.renvozo.library.mtmediakit.listener.BitmapListener;
import com.renvozo.library.mtmediakit.listener.MarkerListener;
import com.renvozo.library.mtmediakit.listener.PlayerListener;
import com.renvozo.library.mtmediakit.listener.TimelineListener;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSnapshotClip;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.utils.thread.TaskDispatcher;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVConfig;
import com.renvozo.media.mtmvcore.MTPerformanceData;
import com.renvozo.mtmvcore.application.MTMVPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 事件分发执行类
 */
public class EventHelper {

    private static final String TAG = "EventHelper";

    //region 字段
    private MediaKitPlayer mediaManager;
    /**
     * Listeners for player events; every PlayerListener task iterates this list, and
     * addPlayerListener rejects an entry that contains already finds, so equals decides what
     * counts as a duplicate.
     */
    private List<PlayerListener> playerListeners;
    private List<TimelineListener> effectListeners;
    /**
     * BitmapListener registrations, filled by addFrameListener and read by FrameCaptureTask and
     * BitmapFrameTask.
     */
    private List<BitmapListener> frameIndex;
    /**
     * MarkerListener registrations; addOptListener rejects duplicates and clearListeners empties
     * the list.
     */
    private List<MarkerListener> optListeners;
    /**
     * EditModel supplied by setMediaOptions; TrackUpdateTask reads per-event intervals from it and
     * returns at once while it is null, so track updates do nothing until setMediaOptions runs,
     * and again after clearListeners sets it to null.
     */
    private EditModel frameIndex2;
    /**
     * Pool of TrackUpdateTask objects: postTrackUpdate acquires one, or builds one when the pool
     * is empty, and the task puts itself back at the end of run, so several track updates can be
     * pending, each with its own fields.
     */
    private androidx.core.util.Pools.Pool<TrackUpdateTask> taskPool = ObjectUtils.createPool();
    /**
     * Last run time per event type, in System.currentTimeMillis milliseconds, used by
     * TrackUpdateTask to drop events that arrive sooner than the EditModel interval for that type.
     */
    private Map<Integer, Long> lastRunTimes = new HashMap<>(0);
    //endregion

    public EventHelper(MediaKitPlayer mediaManager) {
        // The four listener lists start empty; the EditModel stays null until setMediaOptions is
        // called.
        this.mediaManager = mediaManager;
        playerListeners = new ArrayList<>(0);
        effectListeners = new ArrayList<>(0);
        frameIndex = new ArrayList<>(0);
        optListeners = new ArrayList<>(0);
    }

    //region 分发执行的任务
    private class PerformanceTask implements Runnable {
        /**
         * Set by postPerformance just before posting; the one PerformanceTask instance is reused,
         * so a second post before the first run replaces this value and listeners see only the
         * latest data.
         */
        MTPerformanceData data;

        @Override
        public void run() {
            // Checked when the task runs rather than when it is posted, so an event posted just
            // before the player is disposed reaches no listener.
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onPerformance(data);
            }
        }
    }

    /**
     * Carries the four counters from postStats, whose parameters are named send and receive bytes
     * per second and audio and video bitrate, passed in that order to onTimeUpdate.
     */
    private class StatsTask implements Runnable {
        long value1;
        long value2;
        long value3;
        long value4;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onTimeUpdate(value1, value2, value3, value4);
            }

        }
    }

    /**
     * Carries postSeek's frameTime as index, together with position and duration, delivered
     * through onProgress.
     */
    private class SeekTask implements Runnable {
        int index;
        long position;
        long duration;


        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onProgress(index, position, duration);
            }

        }
    }

    /**
     * Carries postProgress's current and total milliseconds, delivered through onLoopChanged.
     */
    private class ProgressTask implements Runnable {
        long position;
        long duration;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onLoopChanged(position, duration);
            }
        }
    }

    /**
     * Delivers a player error to every PlayerListener, choosing the callback by the MTMediaManager
     * status, which is read once before the loop.
     */
    private class PlayerErrorTask implements Runnable {
        int errorType;
        int errorCode;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            MTMediaStatus status = mediaManager.mediaKit.getStatus();
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                // In PREVIEW the error goes to onAudioState and in SAVE to onSizeChanged; any
                // other status still calls onAudioState and also logs the status as unexpected,
                // once per listener.
                if (status == MTMediaStatus.PREVIEW) {
                    listener.onAudioState(errorType, errorCode);
                } else if (status == MTMediaStatus.SAVE) {
                    listener.onSizeChanged(errorType, errorCode);
                } else {
                    listener.onAudioState(errorType, errorCode);
                    LogHelper.error(TAG, "notifyOnPlayerError, errorType:" + errorType + " errorCode:" + errorCode + ", status:" + status.name() + ", status error!!!");
                }
            }
        }
    }

    /**
     * One instance exists per MTMediaPlayerStatus (see playerStatusTasks), so this field is set to
     * the same value every time that task is posted.
     */
    private class PlayerStatusTask implements Runnable {
        public MTMediaPlayerStatus status;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            LogHelper.debug(TAG, "notifyPlayerInfoStateChange:" + status.name());
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onStatusChanged(status);
            }
        }
    }

    /**
     * Carries postViewSize's width and height, which are logged and passed to onVideoSize.
     */
    private class ViewSizeTask implements Runnable {
        int width;
        int height;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            LogHelper.debug(TAG, "notifyViewSizeChange " + width + "," + height);
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onVideoSize(width, height);
            }
        }
    }

    /**
     * Carries postSpeedChange's speed and its isFrameTime argument, stored as flag and passed to
     * onSpeedChanged.
     */
    private class SpeedChangeTask implements Runnable {
        float speed;
        boolean flag;


        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onSpeedChanged(speed, flag);
            }
        }
    }

    /**
     * Carries postTime's arguments: start holds the duration parameter and end holds
     * startCurrentMS, and both go to onSeekStart in that order.
     */
    private class TimeChangeTask implements Runnable {
        long start;
        long end;


        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
                PlayerListener listener = iterator.next();
                listener.onSeekStart(start, end);
            }

        }
    }

    /**
     * Carries postEffectString's id, text, extra and trackId as type, text, arg1 and arg2 for
     * TimelineListener.onTextChanged.
     */
    private class EffectStringTask implements Runnable {
        int type;
        String text;
        int arg1;
        int arg2;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<TimelineListener> iterator = effectListeners.iterator(); iterator.hasNext(); ) {
                TimelineListener listener = iterator.next();
                listener.onTextChanged(type, text, arg1, arg2);
            }
        }
    }

    /**
     * Carries postEffectEvent's type, id and extra for TimelineListener.onTrackChanged.
     */
    private class EffectEventTask implements Runnable {
        int type;
        int arg1;
        int arg2;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<TimelineListener> iterator = effectListeners.iterator(); iterator.hasNext(); ) {
                TimelineListener listener = iterator.next();
                listener.onTrackChanged(type, arg1, arg2);
            }
        }
    }

    /**
     * Carries postEffectPair's start and end for TimelineListener.onRangeChanged.
     */
    private class EffectPairTask implements Runnable {
        int first;
        int second;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            for (Iterator<TimelineListener> iterator = effectListeners.iterator(); iterator.hasNext(); ) {
                TimelineListener listener = iterator.next();
                listener.onRangeChanged(first, second);
            }
        }
    }

    /**
     * Hands the bitmap from postFrameCapture to every BitmapListener through onBitmapReady; all
     * listeners receive the same Bitmap object.
     */
    private class FrameCaptureTask implements Runnable {
        int index;
        Bitmap bitmap;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            // Skips delivery when the bitmap is missing or already recycled, which is also the
            // state after clearListeners has called recycleFrame.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            for (Iterator<BitmapListener> iterator = frameIndex.iterator(); iterator.hasNext(); ) {
                BitmapListener listener = iterator.next();
                listener.onBitmapReady(index, bitmap);
            }
        }

        /**
         * Called by clearListeners; it recycles the held bitmap and drops the reference, after
         * which run delivers nothing until postFrameCapture supplies a new bitmap.
         */
        public void recycleFrame() {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Works like FrameCaptureTask, but is fed by postBitmapFrame and delivers through
     * onBitmapUpdated.
     */
    private class BitmapFrameTask implements Runnable {
        int index;
        Bitmap bitmap;

        @Override
        public void run() {
            if (isMediaInvalid()) {
                return;
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            for (Iterator<BitmapListener> iterator = frameIndex.iterator(); iterator.hasNext(); ) {
                BitmapListener listener = iterator.next();
                listener.onBitmapUpdated(index, bitmap);
            }
        }

        /**
         * Called by clearListeners; it recycles and drops the bitmap, so a pending run returns at
         * its null check.
         */
        public void recycleFrame() {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Applies one track event from postTrackUpdate. It filters and throttles the event, resolves
     * the track id to an effect or a clip, refreshes that object's model from the track and
     * reports to the MediaKitPlayer. postTrackUpdate refills the fields each time the object
     * leaves the pool.
     */
    private class TrackUpdateTask implements Runnable {
        int trackId;
        MTITrack track;
        int flag;
        int eventType;
        int extra;

        @Override
        public void run() {
            // Repeats the checks made in postTrackUpdate, because the player can be released or
            // disposed between posting and running.
            if (mediaManager == null
                    || mediaManager.isReleased()
                    || mediaManager.isDisposed()) {
                return;
            }

            // Outside preview, only event type 17 continues; isPreviewing also requires
            // mediaManager.isSaveMode().
            if (!isPreviewing() && eventType != 17) {
                return;
            }
            if (frameIndex2 == null) {
                return;
            }
            MTMediaEditor editor = mediaManager.getEditor();

            // Throttling applies only while the MTMediaManager status is PREVIEW; when the
            // interval for the event type is 0, every event passes.
            if (mediaManager.mediaKit.getStatus() == MTMediaStatus.PREVIEW) {
                long defDelay = frameIndex2.getEventInterval(eventType);
                if (defDelay != 0) {
                    long lastTime = 0;
                    // A type seen for the first time counts its last run as 0, so now minus 0 is
                    // far larger than any interval in milliseconds and the first event passes.
                    if (lastRunTimes.containsKey(eventType)) {
                        lastTime = lastRunTimes.get(eventType);
                    }
                    long now = System.currentTimeMillis();
                    // Example with the 33 ms interval that setMediaOptions gives type 41 by
                    // default: a last run at 1000 and now at 1020 gives 20 < 33, so the event is
                    // dropped; at 1040 the difference of 40 passes and 1040 is recorded.
                    if (now - lastTime < defDelay) {
                        return;
                    }

                    // Only events that pass update the timestamp, so dropped events do not push
                    // back the next allowed time.
                    lastRunTimes.put(eventType, now);
                }
            }

            // The model refresh runs when flag is 0, or for event type 6 whatever the flag;
            // otherwise the task only returns itself to the pool.
            boolean realNeedUpdateTrack = flag == 0 || eventType == 6;
            if (realNeedUpdateTrack) {

                boolean isEffect = false;
                boolean isClip = false;

                // -1 is what postTrackUpdate leaves when it has no track and the event type is not
                // 31; an id is tested as an effect first, and as a clip only if no valid effect
                // owns it.
                if (trackId != -1) {
                    //判断是否为特效
                    BaseEffect baseEffect = (BaseEffect) editor.getEffectAt(trackId, false);
                    isEffect = (baseEffect != null && baseEffect.isTrackValid());
                    //判断是否为片段
                    isClip = !isEffect && editor.hasClip(trackId);
                    // The passed-in track is replaced by the one the effect or the editor holds,
                    // so later steps use the editor's current track object; if that replacement is
                    // null, the fallback branch below handles the event.
                    if (isEffect) {
                        track = baseEffect.getTrack();
                    }
                    if (isClip) {
                        track = editor.getTrack(trackId);
                    }
                }

                // Without a resolved id and track, the else branch still passes the event type and
                // extra to mediaManager.notifyEvent.
                if (trackId != -1 && track != null) {

                    // The effect is fetched again by id; only when hasDistinctBoundingPoints
                    // accepts the event type is its model rebound to the track and
                    // notifyFontApplied sent, with the track's touch event flag.
                    if (isEffect) {
                        BaseEffect baseEffect = (BaseEffect) editor.getEffectAt(trackId, false);
                        if (baseEffect != null && baseEffect.hasDistinctBoundingPoints(eventType)) {
                            baseEffect.onModelTrackBound(editor.getEditModel(), track, eventType);
                            mediaManager.notifyFontApplied(trackId, track.getTouchEventFlag(), eventType, extra);
                        }
                        // For event type 26 the current frame is captured and the capture is ended
                        // before the null and recycled check, so the capture is closed even when
                        // no bitmap is delivered.
                        if (eventType == 26) {
                            Bitmap bitmap = track.captureCurrentFrame();
                            track.endFrameCapture();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                mediaManager.notifyEffectClearedWithViews(trackId, bitmap);
                            }
                        }
                    }
                    // For a clip, the single clip's model is refreshed from the track and then
                    // copied to linked clips. A snapshot clip updates the clip whose special id it
                    // targets; any other clip updates the default clip of every clip that shares
                    // its special id.
                    if (isClip) {
                        MTSingleMediaClip singleClip = editor.getSingleClip(trackId);
                        if (singleClip != null) {
                            singleClip.refreshClipModel(editor.getEditModel(), track);
                            if (singleClip.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
                                MTSnapshotClip snapshotClip = (MTSnapshotClip) singleClip;
                                // findClipById's result is used directly, so the snapshot's target
                                // clip must exist in the editor.
                                editor.findClipById(snapshotClip.getTargetClipSpecialId()).refreshClipModelByModel(snapshotClip);
                            } else {
                                List<MTMediaClip> clips = editor.getClipsBySpecialId(singleClip.getSpecialId());
                                for (MTMediaClip clip : clips) {
                                    MTSingleMediaClip defClip = clip.getDefClip();
                                    defClip.refreshClipModelByModel(singleClip);
                                }
                            }
                            // Sent only when a single clip was found for the id.
                            mediaManager.notifyWatermarkLoaded(trackId, eventType, extra);
                        }

                        // The same frame capture as in the effect branch for type 26, reported
                        // through notifyEffectCleared instead of notifyEffectClearedWithViews.
                        if (flag == 0) {
                            if (eventType == 26) {
                                Bitmap bitmap = track.captureCurrentFrame();
                                track.endFrameCapture();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    mediaManager.notifyEffectCleared(trackId, bitmap);
                                }
                            }
                        }
                    }
                } else {
                    //如果参数异常，没有找到对应的目标，
                    //尝试尽量处理
                    mediaManager.notifyEvent(eventType, extra);
                }
            }
            // Returns the task to the pool, for postTrackUpdate to reuse, after its fields have
            // been consumed.
            taskPool.release(this);
        }
    }
    //endregion

    //region 消息执行的可执行对象
    private PerformanceTask performanceTask = null;
    /**
     * Each of these Runnables is created on first use and reused for every later post of the same
     * kind, so repeated posts before an earlier run share one set of fields, and the run delivers
     * the newest values.
     */
    private Runnable playerTask = null;
    private StatsTask statsTask = null;
    private SeekTask seekTask = null;
    private Runnable saveStartTask = null;
    private Runnable saveCompleteTask = null;
    private Runnable saveCancelTask = null;
    private ProgressTask progressTask = null;
    private PlayerErrorTask errorTask = null;
    /**
     * Holds one PlayerStatusTask per status value, with capacity set to the enum's count, so
     * different statuses posted back to back keep separate tasks while a repeated status reuses
     * its own.
     */
    private Map<MTMediaPlayerStatus, PlayerStatusTask> playerStatusTasks = new HashMap<>(MTMediaPlayerStatus.values().length);
    private ViewSizeTask viewSizeTask = null;
    private SpeedChangeTask speedTask = null;
    private TimeChangeTask timeTask = null;
    private Runnable renderTask = null;
    private EffectStringTask effectStringTask = null;
    private EffectEventTask effectEventTask = null;
    private EffectPairTask effectPairTask = null;
    private FrameCaptureTask frameCaptureTask = null;
    private BitmapFrameTask frameRecycleTask = null;
    private Runnable renderStartTask = null;
    //endregion

    /**
     * 回收监听变量
     */
    public void clearListeners() {
        // The frame tasks are recycled first, so their bitmaps are freed even when no
        // BitmapListener was registered.
        if (frameCaptureTask != null) {
            frameCaptureTask.recycleFrame();
        }
        if (frameRecycleTask != null) {
            frameRecycleTask.recycleFrame();
        }
        if (optListeners != null && !optListeners.isEmpty()) {
            optListeners.clear();
            LogHelper.debug(TAG, "clearMediaOptListeners");
        }
        if (playerListeners != null && !playerListeners.isEmpty()) {
            playerListeners.clear();
            LogHelper.debug(TAG, "clearMTMediaPlayerListener");
        }
        if (effectListeners != null && !effectListeners.isEmpty()) {
            effectListeners.clear();
            LogHelper.debug(TAG, "clearMediaEffectEventListener");
        }
        if (frameIndex != null && !frameIndex.isEmpty()) {
            frameIndex.clear();
            LogHelper.debug(TAG, "clearMediaGetFrameListener");
        }
        // Dropping the EditModel makes later TrackUpdateTasks return before doing any work, until
        // setMediaOptions is called again.
        if (frameIndex2 != null) {
            frameIndex2 = null;
        }
    }

    //region Player监听相关回调方法

    private void notifySaveComplete() {
        if (isMediaInvalid()) {
            return;
        }
        LogHelper.info(TAG, "notifyOnPlayerSaveComplete");
        // The progress timer is stopped before the status change and the listener calls, and only
        // when the player is not disposed.
        mediaManager.stopProgressTimer();
        // isSaving is true only when the manager is null or released, so a live manager's status
        // returns to PREVIEW.
        if (!isSaving()) {
            mediaManager.mediaKit.setStatus(MTMediaStatus.PREVIEW);
        }
        // Listeners receive onPause for a completed save.
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onPause();
        }
    }

    private void notifySaveCancel() {
        if (isMediaInvalid()) {
            return;
        }
        LogHelper.info(TAG, "notifyOnPlayerSaveCancel");
        mediaManager.stopProgressTimer();
        if (!isSaving()) {
            mediaManager.mediaKit.setStatus(MTMediaStatus.PREVIEW);
        }
        // Listeners receive onPrepared for a cancelled save.
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onPrepared();
        }
    }

    private void notifySaveStart() {
        if (isMediaInvalid()) {
            return;
        }
        LogHelper.info(TAG, "notifyOnPlayerSaveStart");
        // A save start is delivered as onSeekEnd, with no status change and no timer call.
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onSeekEnd();
        }
    }

    private void notifyPlayerEnd() {
        if (isMediaInvalid()) {
            return;
        }
        // The end of playback is delivered to each listener as onStart.
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onStart();
        }
    }

    private void notifyRender() {
        if (isMediaInvalid()) {
            return;
        }
        // A render event is delivered to each listener as onComplete.
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onComplete();
        }
    }

    private void notifyRenderStart() {
        if (isMediaInvalid()) {
            return;
        }
        MTMediaManager mediaKit = mediaManager.mediaKit;
        // In PREVIEW the cover view is hidden and a RenderStart status is posted, which reaches
        // listeners as onStatusChanged through a separate PlayerStatusTask; in any other status
        // nothing happens.
        if (mediaKit != null && mediaKit.getStatus() == MTMediaStatus.PREVIEW) {
            mediaManager.bitmapCache.hideCoverView();
            postPlayerStatus(MTMediaPlayerStatus.MTMediaPlayerStatusRenderStart);
        }
    }

    //endregion

    //region 状态判断
    /**
     * 错误是否可恢复
     */
    public static boolean isRecoverableError(int errorType) {
        // Returns true for exactly the five listed error types and false for any other value,
        // including 0 and negatives.
        return errorType == 22
                || errorType == 4
                || errorType == 14
                || errorType == 12
                || errorType == 16;
    }

    /**
     * 播放器是否已不可用
     */
    private boolean isMediaInvalid() {
        // The shared guard for posted tasks; unlike isSaving it ignores isReleased, so tasks other
        // than TrackUpdateTask still deliver after a release.
        return mediaManager == null || mediaManager.isDisposed();
    }
    //endregion

    //region 暴露的事件处理方法
    public void postTrackUpdate(MTITrack track, int flag, int eventType, int extra) {
        // Filtering here keeps a pooled task from being taken for an event that would be dropped;
        // the task repeats these checks when it runs.
        if (mediaManager == null
                || mediaManager.isReleased()
                || mediaManager.isDisposed()) {
            return;
        }

        if (!isPreviewing() && eventType != 17) {
            return;
        }

        // With no track, only event type 31 gets an id, read from
        // MTMVConfig.getSelectedListenerTrackID(); other types keep -1 and reach notifyEvent if
        // the flag check lets them through.
        int trackId = -1;
        if (track != null) {
            trackId = track.getTrackID();
        } else {
            if (eventType == 31) {
                trackId = MTMVConfig.getSelectedListenerTrackID();
            }
        }
        // acquire returns null when the pool has no free task, so a new one is built; it joins the
        // pool when its run releases it.
        TrackUpdateTask asyncRunnable = taskPool.acquire();
        if (asyncRunnable == null) {
            asyncRunnable = new TrackUpdateTask();
        }
        asyncRunnable.trackId = trackId;
        asyncRunnable.track = track;
        asyncRunnable.flag = flag;
        asyncRunnable.eventType = eventType;
        asyncRunnable.extra = extra;
        TaskDispatcher.post(asyncRunnable);
    }

    /**
     * Stores the bitmap in the shared BitmapFrameTask; clearListeners later recycles whatever
     * bitmap that task still holds.
     */
    public void postBitmapFrame(int index, Bitmap bitmap) {
        if (frameRecycleTask == null) {
            frameRecycleTask = new BitmapFrameTask();
        }
        frameRecycleTask.index = index;
        frameRecycleTask.bitmap = bitmap;
        TaskDispatcher.post(frameRecycleTask);
    }

    public void postFrameCapture(int index, Bitmap bitmap) {
        if (frameCaptureTask == null) {
            frameCaptureTask = new FrameCaptureTask();
        }
        frameCaptureTask.index = index;
        frameCaptureTask.bitmap = bitmap;
        TaskDispatcher.post(frameCaptureTask);
    }

    public void postEffectPair(int start, int end) {
        if (effectPairTask == null) {
            effectPairTask = new EffectPairTask();
        }
        effectPairTask.first = start;
        effectPairTask.second = end;
        TaskDispatcher.post(effectPairTask);
    }

    public void postEffectEvent(int type, int id, int extra) {
        if (effectEventTask == null) {
            effectEventTask = new EffectEventTask();
        }
        effectEventTask.type = type;
        effectEventTask.arg1 = id;
        effectEventTask.arg2 = extra;
        TaskDispatcher.post(effectEventTask);
    }

    /**
     * The arguments are stored in the task's field order type, text, arg1, arg2, so listeners
     * receive id, text, extra, trackId.
     */
    public void postEffectString(int id, String text, int extra, int trackId) {
        if (effectStringTask == null) {
            effectStringTask = new EffectStringTask();
        }
        effectStringTask.type = id;
        effectStringTask.text = text;
        effectStringTask.arg1 = extra;
        effectStringTask.arg2 = trackId;
        TaskDispatcher.post(effectStringTask);
    }

    public void postRender() {
        if (renderTask == null) {
            renderTask = () -> notifyRender();
        }
        TaskDispatcher.post(renderTask);
    }

    public void postSaveCancel() {
        if (saveCancelTask == null) {
            saveCancelTask = () -> notifySaveCancel();
        }
        TaskDispatcher.post(saveCancelTask);
    }

    public void postSaveComplete() {
        if (saveCompleteTask == null) {
            saveCompleteTask = () -> notifySaveComplete();
        }
        TaskDispatcher.post(saveCompleteTask);
    }

    public void postSaveStart() {
        if (saveStartTask == null) {
            saveStartTask = () -> notifySaveStart();
        }
        TaskDispatcher.post(saveStartTask);
    }

    /**
     * The PlayerErrorTask chooses its callback when it runs, so the status at run time, not at
     * posting, decides between onAudioState and onSizeChanged.
     */
    public void postPlayerError(int errorType, int errorCode) {
        if (errorTask == null) {
            errorTask = new PlayerErrorTask();
        }
        errorTask.errorType = errorType;
        errorTask.errorCode = errorCode;
        TaskDispatcher.post(errorTask);
    }

    public void postProgress(long currentMilliseconds, long milliseconds) {
        if (progressTask == null) {
            progressTask = new ProgressTask();
        }
        progressTask.position = currentMilliseconds;
        progressTask.duration = milliseconds;
        TaskDispatcher.post(progressTask);
    }

    public void postSeek(int frameTime, long currentMilliseconds, long milliseconds) {
        if (seekTask == null) {
            seekTask = new SeekTask();
        }
        seekTask.index = frameTime;
        seekTask.position = currentMilliseconds;
        seekTask.duration = milliseconds;
        TaskDispatcher.post(seekTask);
    }

    public void postStats(long sendBytesPerSec, long recvBytesPerSec, long audioBitrate, long videoBitrate) {
        if (statsTask == null) {
            statsTask = new StatsTask();
        }
        statsTask.value1 = sendBytesPerSec;
        statsTask.value2 = recvBytesPerSec;
        statsTask.value3 = audioBitrate;
        statsTask.value4 = videoBitrate;
        TaskDispatcher.post(statsTask);
    }

    public void postPerformance(MTPerformanceData data) {
        if (performanceTask == null) {
            performanceTask = new PerformanceTask();
        }
        performanceTask.data = data;
        TaskDispatcher.post(performanceTask);
    }

    /**
     * The player argument is not read; the posted task only calls notifyPlayerEnd.
     */
    public void postPlayerEnd(MTMVPlayer player) {
        if (playerTask == null) {
            playerTask = () -> notifyPlayerEnd();
        }
        TaskDispatcher.post(playerTask);
    }

    public void postPlayerStatus(MTMediaPlayerStatus status) {
        //每种状态复用同一个任务
        PlayerStatusTask task = playerStatusTasks.get(status);
        // The first post of a status creates its task and stores it; later posts of that status
        // find it in the map.
        if (task == null) {
            task = new PlayerStatusTask();
            playerStatusTasks.put(status, task);
        }
        task.status = status;
        TaskDispatcher.post(task);
    }

    public void postViewSize(int width, int height) {
        if (viewSizeTask == null) {
            viewSizeTask = new ViewSizeTask();
        }
        viewSizeTask.width = width;
        viewSizeTask.height = height;
        TaskDispatcher.post(viewSizeTask);
    }

    public void postSpeedChange(float speed, boolean isFrameTime) {
        if (speedTask == null) {
            speedTask = new SpeedChangeTask();
        }
        speedTask.speed = speed;
        speedTask.flag = isFrameTime;
        TaskDispatcher.post(speedTask);
    }

    public void postTime(long duration, long startCurrentMS) {
        if (timeTask == null) {
            timeTask = new TimeChangeTask();
        }
        timeTask.start = duration;
        timeTask.end = startCurrentMS;
        TaskDispatcher.post(timeTask);
    }

    /**
     * Checked both here and in notifyRenderStart, since the player can be disposed before the
     * posted task runs.
     */
    public void postRenderStart() {
        if (isMediaInvalid()) {
            return;
        }
        if (renderStartTask == null) {
            renderStartTask = () -> notifyRenderStart();
        }
        TaskDispatcher.post(renderStartTask);
    }

    /**
     * Called directly rather than posted, with no disposal check; each PlayerListener receives
     * onResume.
     */
    public void notifyPlayerStop() {
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onResume();
        }
    }

    /**
     * Called directly, without posting or a disposal check; each PlayerListener receives onStop.
     */
    public void notifyDisplayReady() {
        for (Iterator<PlayerListener> iterator = playerListeners.iterator(); iterator.hasNext(); ) {
            PlayerListener listener = iterator.next();
            listener.onStop();
        }
    }

    //endregion

    //region 暴露的事件注册方法
    public void addPlayerListeners(List<PlayerListener> listeners) {
        // A null list throws NullPointerException in the for-each; null elements are passed on to
        // addPlayerListener.
        for (PlayerListener listener : listeners) {
            addPlayerListener(listener);
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        // contains uses equals, so a listener equal to one already registered is logged and
        // skipped rather than notified twice.
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        } else {
            LogHelper.warn(TAG, "exist listener:" + listener);
        }
    }

    public void addEffectListeners(List<TimelineListener> listeners) {
        for (TimelineListener listener : listeners) {
            addEffectListener(listener);
        }
    }


    public void addEffectListener(TimelineListener listener) {
        if (!effectListeners.contains(listener)) {
            effectListeners.add(listener);
        } else {
            LogHelper.warn(TAG, "exist event listener:" + listener);
        }
    }

    public void addFrameListeners(List<BitmapListener> listeners) {
        for (BitmapListener listener : listeners) {
            addFrameListener(listener);
        }
    }

    public void addFrameListener(BitmapListener listener) {
        if (!frameIndex.contains(listener)) {
            frameIndex.add(listener);
        } else {
            LogHelper.warn(TAG, "exist listener:" + listener);
        }
    }

    public void addOptListeners(List<MarkerListener> listeners) {
        for (MarkerListener listener : listeners) {
            addOptListener(listener);
        }
    }

    public void addOptListener(MarkerListener listener) {
        if (!optListeners.contains(listener)) {
            optListeners.add(listener);
            LogHelper.debug(TAG, "addMTMediaOptListener:" + listener);
        } else {
            LogHelper.warn(TAG, "exist opt listener:" + listener);
        }
    }

    /**
     * Adds the four lists in order; a null list throws before the lists after it are processed.
     */
    public void addAllListeners(List<PlayerListener> playerListeners, List<TimelineListener> effectListeners, List<BitmapListener> frameIndexListeners, List<MarkerListener> optListeners) {
        addPlayerListeners(playerListeners);
        addEffectListeners(effectListeners);
        addFrameListeners(frameIndexListeners);
        addOptListeners(optListeners);
    }

    /**
     * True only when the manager exists, is neither released nor disposed, and reports save mode.
     */
    public boolean isPreviewing() {
        return !isSaving() && !isMediaInvalid() && mediaManager.isSaveMode();
    }

    public void setMediaOptions(EditModel editModel) {
        // An interval of 0 for event type 41 becomes 1000 / 30, which integer division makes 33
        // ms; a null editModel throws here.
        if (editModel.getEventInterval(41) == 0) {
            editModel.setEventInterval(41, 1000 / 30);
        }
        frameIndex2 = editModel;
    }

    //endregion

    public boolean isSaving() {
        // A missing or released manager counts as saving; notifySaveComplete and notifySaveCancel
        // use this to decide whether to reset the status to PREVIEW.
        return mediaManager == null || mediaManager.isReleased();
    }
}
