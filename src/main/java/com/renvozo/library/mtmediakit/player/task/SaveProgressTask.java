package com.renvozo.library.mtmediakit.player.task;

import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaStatus;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;

/**
 * While saving: the percent done with the saved and the whole time.
 */
public class SaveProgressTask extends ProgressTask {
    public SaveProgressTask(Object lock, MTMediaEditor editor, MTMediaStatus status) {
        super(lock, editor, status);
    }

    @Override
    protected void onProgress(MediaKitPlayer player, long position, long duration) {
        int percent = duration <= 0 ? 0 : (int) (position * 100 / duration);
        player.notifyVolumeChanged(percent, position, duration);
    }

    @Override
    protected void onComplete(MediaKitPlayer player) {
        long duration = player.getDuration();
        player.notifyVolumeChanged(100, duration, duration);
    }
}
