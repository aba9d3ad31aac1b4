/*
 * Coordinates recording of short film segments on one VideoDisc against the time limits in a
 * VideoRecordConfig. Start and stop requests are filtered by the disc's action state, where 2
 * means recording, before they reach the disc. Each time update is forwarded to the disc and then
 * reported to the DiscChangeListener. RecordStateCallback is told when the current duration meets
 * the minimum or maximum limit. After release the disc is gone, so start, stop and time updates do
 * nothing and getActionState reports 0.
 */
package com.renvozo.library.chic.camera.data;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.library.chic.camera.data.entity.VideoDisc;
import com.renvozo.library.util.Debug.Debug;

public class VideoDiscManager {
    private final VideoRecordConfig recordConfig;
    private VideoDisc videoDisc;
    private DiscChangeListener discListener;
    private RecordStateCallback recordStateCallback;
    private ClearListener clearListener;

    public VideoDiscManager(VideoRecordConfig recordConfig,
                            VideoDisc videoDisc,
                            RecordStateCallback stateCallback,
                            DiscChangeListener discListener) {
        this.recordConfig = recordConfig;
        // A missing disc is replaced by a new one built from the config, and that new disc starts
        // its own background thread.
        this.videoDisc = videoDisc == null ? new VideoDisc(recordConfig) : videoDisc;
        this.discListener = discListener;
        this.recordStateCallback = stateCallback;
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoDiscManager", "new VideoDiscManager onRecordStateCallback: " + recordStateCallback);
        }
    }

    /**
     * Clears the disc, which quits its thread, before dropping it. It then drops both callbacks so
     * later updates notify nobody, and finally calls the clear listener if one is set.
     */
    public void release() {
        if (videoDisc != null) {
            videoDisc.clear();
            videoDisc = null;
        }
        recordStateCallback = null;
        discListener = null;
        if (clearListener != null) {
            clearListener.onClear();
        }
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.n("VideoDiscManager", "clear. " + Log.getStackTraceString(new Throwable()));
        }
    }

    public int getActionState() {
        if (videoDisc == null) {
            return 0;
        }

        return videoDisc.getActionState();
    }

    public VideoDisc getVideoDisc() {
        return this.videoDisc;
    }

    public VideoRecordConfig getRecordConfig() {
        return recordConfig;
    }

    /**
     * 开始录制
     */
    public void startRecording(String videoFilePath) {
        // Starts a segment without music; the null music id leaves the film's id at its default.
        startShortFilm(videoFilePath, false, null);
    }

    public void validatePath(String videoFilePath) {
        TextUtils.isEmpty(videoFilePath);
    }

    /**
     * 开始录制
     */
    public void startShortFilm(String videoFilePath, boolean isApplyMusic, String musicId) {
        // 2 = recording
        if (getActionState() == 2) {
            return;
        }
        // Refuses to start once the disc already holds the maximum and tells the callback instead.
        // For example, with a 15150 ms limit and 15150 ms recorded, no new segment is created.
        if (isMaxDurationReached()) {
            notifyMaxDurationReached();
            return;
        }
        if (videoDisc == null) {
            return;
        }
        videoDisc.startNewShortFilm(videoFilePath, isApplyMusic, musicId);
    }

    /**
     * 停止录制
     */
    public void stopShortFilm() {
        if (getActionState() != 2) {
            return;
        }
        if (videoDisc == null) {
            return;
        }
        videoDisc.stopNewShortFilm();
    }

    /**
     * Ignored unless recording. The limit checks see only updates the disc thread has already
     * applied, never this timestamp. Once a limit is reached, every later update while recording
     * notifies again.
     */
    public void updateRecordTime(long timeStamp) {
        if (getActionState() != 2) {
            return;
        }

        if (isMinDurationReached()) {
            notifyMinDurationReached();
        }
        if (isMaxDurationReached()) {
            notifyMaxDurationReached();
        }
        if (videoDisc == null) {
            return;
        }
        videoDisc.updateRecordTime(timeStamp);
        // The listener runs right after the update is queued, so the disc it receives may not yet
        // reflect this timestamp; isSlipChanges is always false from here.
        notifyDiscChanged();
    }

    /**
     * True when finished segments plus the live one reach the minimum; false with no disc or no
     * config.
     */
    private boolean isMinDurationReached() {
        if (videoDisc == null) {
            return false;
        }
        if (recordConfig == null) {
            return false;
        }
        if (videoDisc.getCurrentDuration() >= recordConfig.getMinRecordTime()) {
            return true;
        }
        return false;
    }

    /**
     * Equality counts as reached, e.g. 15150 ms recorded against a 15150 ms limit.
     */
    private boolean isMaxDurationReached() {
        if (videoDisc == null) {
            return false;
        }
        if (recordConfig == null) {
            return false;
        }
        if (videoDisc.getCurrentDuration() >= recordConfig.getMaxRecordTime()) {
            return true;
        }
        return false;
    }

    private void notifyMinDurationReached() {
        if (recordStateCallback == null) {
            return;
        }
        recordStateCallback.onMinDurationReached();
    }

    private void notifyMaxDurationReached() {
        if (recordStateCallback == null) {
            return;
        }
        recordStateCallback.onMaxDurationReached();
    }

    private void notifyDiscChanged() {
        if (discListener == null) {
            return;
        }
        discListener.onDiscChanged(videoDisc, false);
    }

    public void onStateChanged(boolean anim) {

    }

    public interface DiscChangeListener {
        void onDiscChanged(VideoDisc videoDisc, boolean isSlipChanges);
    }

    /**
     * Both methods may be called many times while recording, once per qualifying update.
     */
    public interface RecordStateCallback {
        void onMinDurationReached();

        void onMaxDurationReached();
    }

    public interface ClearListener {
        void onClear();
    }
}
