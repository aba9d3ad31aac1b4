/*
 * Callback with playing and prepared flags plus current position and duration.
 */
package player.callback;

public interface ProgressUpdateListener {
    void onProgressUpdate(boolean isPlaying, boolean isPrepared, long current, long duration);
}
