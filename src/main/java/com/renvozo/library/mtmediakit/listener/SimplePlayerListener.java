/*
 * Every method has an empty body, so an instance ignores all events until a subclass overrides
 * specific callbacks. Because the class is concrete, it can be passed wherever a listener is
 * required but no handling is wanted.
 */
package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.media.mtmvcore.MTPerformanceData;

/**
 * Empty implementation of every PlayerListener callback; subclass and override only the ones
 * needed.
 */
public class SimplePlayerListener implements PlayerListener {
    @Override
    public void onProgress(int track, long clip, long startTime) {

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

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onSpeedChanged(float speed, boolean videoMute) {

    }

    @Override
    public void onSeekStart(long startTime, long targetTime) {

    }

    @Override
    public void onSeekEnd() {

    }

    @Override
    public void onLoopChanged(long loopStart, long loopEnd) {

    }

    @Override
    public void onStatusChanged(MTMediaPlayerStatus status) {

    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight) {

    }

    @Override
    public void onAudioState(int trackIndex, int runningTrack) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * All four time values are ignored here; an override receives the position, the effective
     * start and end, and the duration together.
     */
    @Override
    public void onTimeUpdate(long effectivePosition, long effectiveStartTime, long effectiveEndTime, long duration) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
