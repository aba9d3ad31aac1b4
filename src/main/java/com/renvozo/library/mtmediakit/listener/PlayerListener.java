/*
 * Player event callbacks covering lifecycle (prepare, start, pause, resume, stop, complete),
 * seeking, looping, progress and time updates, sizes, speed, audio state, status and performance
 * data. Implementers must supply every method; SimplePlayerListener offers empty bodies so callers
 * can override selectively.
 */
package com.renvozo.library.mtmediakit.listener;

import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.media.mtmvcore.MTPerformanceData;

public interface PlayerListener {
    void onProgress(int track, long clip, long startTime);
    
     void onPerformance(MTPerformanceData data) ;


    void onStart();

    void onStop();

    void onSizeChanged(int width, int height);

    void onSpeedChanged(float speed, boolean videoMute);

    void onSeekStart(long startTime, long targetTime);

    void onSeekEnd();

    void onLoopChanged(long loopStart, long loopEnd);

    void onStatusChanged(MTMediaPlayerStatus status);

    void onVideoSize(int videoWidth, int videoHeight);

    void onAudioState(int trackIndex, int runningTrack);

    void onPrepared();

    void onComplete();

    void onTimeUpdate(long effectivePosition, long effectiveStartTime, long effectiveEndTime, long duration);

    void onPause();

    void onResume();
}
