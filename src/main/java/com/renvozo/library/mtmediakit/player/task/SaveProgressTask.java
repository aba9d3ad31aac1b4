package com.renvozo.library.mtmediakit.player.task;

import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaStatus;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;

/**
 * While saving: the saved and the whole time, through the play time notification that save listeners read.
 */
public class SaveProgressTask extends ProgressTask {
    public SaveProgressTask(Object lock, MTMediaEditor editor, MTMediaStatus status) {
        super(lock, editor, status);
    }

    @Override
    protected void onProgress(MediaKitPlayer player, long position, long duration) {
        player.notifyPlayTime(position, duration);
    }

    @Override
    protected void onComplete(MediaKitPlayer player) {
        long duration = player.getDuration();
        player.notifyPlayTime(duration, duration);
    }
}
