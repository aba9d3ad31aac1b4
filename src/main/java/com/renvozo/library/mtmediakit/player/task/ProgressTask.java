/*
 * The base for tasks that report a player's progress. On each tick it fetches the editor's current
 * player and, only while running is set, passes the clamped position and the duration to
 * onProgress. complete() clears running before calling onComplete, so no progress ticks follow the
 * completion.
 */
package com.renvozo.library.mtmediakit.player.task;

import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaStatus;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;

/**
 * Reports the player's progress on every tick while the player runs.
 */
public abstract class ProgressTask extends TimerTask {
    protected final MTMediaEditor editor;
    protected final MTMediaStatus status;
    private volatile boolean running;

    protected ProgressTask(Object lock, MTMediaEditor editor, MTMediaStatus status) {
        super(lock);
        this.editor = editor;
        this.status = status;
    }

    public void reset() {
        running = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The player reached the end.
     */
    public void complete() {
        running = false;
        onComplete(editor.getPlayerController());
    }

    @Override
    protected void onTick() {
        MediaKitPlayer player = editor.getPlayerController();
        // The player is looked up again on every tick. A missing or released player is skipped
        // quietly instead of being reported on.
        if (!running || player == null || player.isReleased()) {
            return;
        }
        onProgress(player, player.getClampedPosition(), player.getDuration());
    }

    protected abstract void onProgress(MediaKitPlayer player, long position, long duration);

    protected abstract void onComplete(MediaKitPlayer player);
}
