/*
 * Passes the preview player's progress on: each tick hands the clamped position and the duration
 * to notifyPlayTime, and complete() ends with notifyCompletion rather than a final play time.
 */
package com.renvozo.library.mtmediakit.player.task;

import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaStatus;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;

/**
 * While previewing: the play time, and the completion at the end.
 */
public class PreviewProgressTask extends ProgressTask {
    public PreviewProgressTask(Object lock, MTMediaEditor editor, MTMediaStatus status) {
        super(lock, editor, status);
    }

    @Override
    protected void onProgress(MediaKitPlayer player, long position, long duration) {
        player.notifyPlayTime(position, duration);
    }

    @Override
    protected void onComplete(MediaKitPlayer player) {
        player.notifyCompletion();
    }
}
