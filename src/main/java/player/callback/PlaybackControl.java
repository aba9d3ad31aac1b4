/*
 * Minimal playback control offering start, stop and a playing-state query.
 */
package player.callback;

public interface PlaybackControl {
    void start();

    void stop();

    boolean isPlaying();
}
