/*
 * Single callback receiving the playing and prepared flags at once.
 */
package player.callback;

public interface PlaybackStateListener {
    void onPlaybackState(boolean isPlaying, boolean isPrepared);
}
