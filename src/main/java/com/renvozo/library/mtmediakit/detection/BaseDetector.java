/*
 * Holds the shared lifecycle of the detectors. The constructor records the media manager and its
 * editor, initDetector fetches the native detection service and starts a fresh named
 * HandlerThread, and release tears all of that down and empties the collections. isUnavailable
 * blocks work until initDetector has run, and again after release or once the native service is
 * released. findTrack turns a track id into a clip track or a picture-in-picture effect track.
 * Subclasses supply the log tag and thread name, and the lock object serialises the polling, pause
 * and resume calls.
 */
package com.renvozo.library.mtmediakit.detection;

import android.os.Handler;
import android.os.HandlerThread;

import com.renvozo.library.mtmediakit.baseeffect.EffectHandle;
import com.renvozo.library.mtmediakit.constants.MTMediaEffectType;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.player.task.PollingTask;
import com.renvozo.library.mtmediakit.utils.ObjectUtils;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTDetectionService;
import com.renvozo.media.mtmvcore.MTITrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class of the asynchronous detectors.
 */
public abstract class BaseDetector {
    private Map<Object, Float> thresholds;

    protected String logTag = "MTBaseDetector";

    protected MTDetectionService detectionService;
    protected Callback callback;

    protected HandlerThread detectThread;


    public interface Callback {

    }

    private PollTask pollTask;

    /**
     * Created by initDetector, so it is null before that and after release; cleanUp and release
     * both check for null.
     */
    protected CopyOnWriteArrayList<Object> pendingTasks;


    protected MTMediaManager engine;
    protected MTMediaEditor timeline;

    /**
     * Monitor for the polling, progress-notify, pause and resume calls; synchronized is
     * re-entrant, so stopPolling can call setProgressNotify while already holding it.
     */
    protected Object lock = new Object();

    private List<Object> trackCache;

    public BaseDetector(MTMediaManager editor, int flag) {
        ObjectUtils.createPool();

        engine = editor;
        timeline = editor.getEditor();

        thresholds = new HashMap<>(0);
        trackCache = new ArrayList<>(0);
        pendingItems = new ArrayList<>(0);

        // getLogTag is a virtual call made during construction, before subclass fields are
        // initialised, so overrides must not depend on instance state; the constant strings
        // returned by the subclasses meet this.
        logTag = getLogTag();
    }

    private class PollTask extends PollingTask {

        protected PollTask() {
            super(null);
        }

        @Override
        protected void runTask() {
            throw new AbstractMethodError();
        }
    }

    /**
     * Logs the progress notification switch.
     *
     * @param value
     */
    private void setProgressNotify(boolean value) {
        synchronized (lock) {
            LogHelper.info(logTag, "setNotifyProgress," + value);
        }
    }

    public void cleanUp() {
        stopPolling();
        if (pendingTasks != null) {
            pendingTasks.clear();
        }

        LogHelper.debug(logTag, "cleanUp");
    }

    private List<Object> pendingItems;

    protected EffectHandle getPipEffect(int pos) {
        return (EffectHandle) timeline.findEffectOfType(
                pos,
                MTMediaEffectType.PIP,
                false);
    }

    /**
     * With a null bindType the clip track is tried first and a picture-in-picture effect's track
     * second; BIND_CLIP or BIND_PIP limit the search to one kind. A PIP effect only counts once
     * isReady is true. Returns null while the detector is unavailable or when nothing matches.
     */
    protected MTITrack findTrack(int id, MTARBindType bindType) {
        if (isUnavailable()) {
            return null;
        }

        MTITrack track = null;

        if (bindType == null || bindType == MTARBindType.BIND_CLIP) {
            track = timeline.getTrack(id);
            if (track != null) {
                return track;
            }
        }

        if (bindType == null || bindType == MTARBindType.BIND_PIP) {
            EffectHandle effect = getPipEffect(id);
            if (effect != null && effect.isReady()) {
                track = effect.getTrack();
            }
        }

        return track;
    }

    protected abstract String getLogTag();

    protected abstract String getThreadName();

    public void initDetector(MTMediaManager editor) {
        pendingTasks = new CopyOnWriteArrayList<>();
        new LinkedHashMap<>();

        engine = editor;
        timeline = engine.getEditor();

        detectionService = engine.getMVCoreApplication().getDetectionService();

        // Quitting any earlier thread first means a repeated initDetector replaces the old looper
        // instead of leaving it running alongside the new one.
        if (detectThread != null) {
            detectThread.quit();
        }
        detectThread = new HandlerThread(getThreadName());
        detectThread.start();

        new Handler(detectThread.getLooper());

        LogHelper.info(logTag, "async detector init finish");
    }

    /**
     * Whether the native detection instance is unavailable
     */
    public boolean isUnavailable() {
        // True before initDetector, because the service and thread are still null, after release,
        // or once the native side reports it has been released; callers treat true as a signal to
        // do nothing.
        return detectionService == null
                || detectionService.isNativeRelease()
                || detectThread == null
                || timeline == null;
    }

    public void release() {
        if (engine != null) {
            engine = null;
        }

        if (timeline != null) {
            timeline = null;
        }

        if (detectionService != null) {
            detectionService = null;
        }

        if (detectThread != null) {
            detectThread.quit();
            detectThread = null;
        }

        // cleanUp only stops polling and clears pendingTasks, and neither step relies on the
        // fields nulled above.
        cleanUp();

        if (thresholds != null) {
            thresholds.clear();
            thresholds = null;
        }
        if (trackCache != null) {
            trackCache.clear();
            trackCache = null;
        }

        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
        if (pendingItems != null) {
            pendingItems.clear();
            pendingItems = null;
        }

        if (callback != null) {
            callback = null;
        }
    }

    public void pauseDetect() {
        synchronized (lock) {
        }
    }

    public void resumeDetect() {
        synchronized (lock) {
        }
    }

    void stopPolling() {
        synchronized (lock) {
            setProgressNotify(false);

            if (pollTask != null) {
                pollTask.cancel();
                LogHelper.info(logTag, "stopPolling");
            }
        }
    }

    public void setThreshold(float threshold) {

    }

    public void onDetectEvent(int k, int v) {

    }
}
