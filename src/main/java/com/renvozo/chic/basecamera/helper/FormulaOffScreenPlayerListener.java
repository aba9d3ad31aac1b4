package com.renvozo.chic.basecamera.helper;

import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.library.mtmediakit.listener.PlayerListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.media.mtmvcore.MTPerformanceData;

/**
 * Logging-only listener under the FormulaOffScreenEffectHelper tag. Every callback other than the
 * save error, start, cancel and complete ones is left empty, so this class never changes player state.
 */
public class FormulaOffScreenPlayerListener implements PlayerListener {
    @Override
    public void onProgress(int progress, long currentTime, long totalTime) {
    }

    @Override
    public void onPerformance(MTPerformanceData data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * The kit reports a save error through onSizeChanged, save start, cancel and complete
     * through onSeekEnd, onPrepared and onPause. Only the error puts values into its log.
     */
    @Override
    public void onSizeChanged(int errorType, int errorCode) {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveError errorType:" + errorType + " errorCode:" + errorCode);
    }

    @Override
    public void onSpeedChanged(float speed, boolean isSlow) {
    }

    @Override
    public void onSeekStart(long position, long duration) {
    }

    @Override
    public void onLoopChanged(long position, long duration) {
    }

    @Override
    public void onSeekEnd() {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveStart");
    }

    @Override
    public void onStatusChanged(MTMediaPlayerStatus status) {
    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight) {
    }

    @Override
    public void onAudioState(int state, int type) {
    }

    @Override
    public void onPrepared() {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveCancel");
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onTimeUpdate(long currentTime, long runTime, long totalDuration, long previewDuration) {
    }

    @Override
    public void onPause() {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveComplete");
    }

    @Override
    public void onResume() {
    }
}
