package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.media.mtmvcore.MTPerformanceData;

/**
 * Empty implementation of every PlayerListener callback; subclass and override only the ones
 * needed. Parameter names here do not match PlayerListener's, and arguments bind by position, so
 * follow the interface's names.
 */
public class SimplePlayerListener implements PlayerListener {
    @Override
    public void onProgress(int id, long nr, long time) {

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
    public void onSizeChanged(int track, int width) {

    }

    @Override
    public void onSpeedChanged(float orientation, boolean mute) {

    }

    @Override
    public void onSeekStart(long frame, long time) {

    }

    @Override
    public void onSeekEnd() {

    }

    @Override
    public void onLoopChanged(long clip, long nr) {

    }

    @Override
    public void onStatusChanged(MTMediaPlayerStatus status) {

    }

    @Override
    public void onVideoSize(int duration, int width) {

    }

    @Override
    public void onAudioState(int percent, int val) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onTimeUpdate(long startPos, long startPos2, long duration, long duration2) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
