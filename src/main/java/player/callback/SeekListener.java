/*
 * Switches seeking on or off and seeks to a millisecond position.
 */
package player.callback;

public interface SeekListener {
    void setSeekEnabled(boolean enabled);

    void seekTo(long millis);
}
