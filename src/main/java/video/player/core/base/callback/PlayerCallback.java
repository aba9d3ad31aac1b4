package video.player.core.base.callback;

/**
 * Follows a VideoSurface's lifecycle: start when its surface is available, stop when it is
 * destroyed. Callbacks whose isPlaying() is false are dropped when the player is unbound.
 */
public interface PlayerCallback {
    void start();

    void stop();

    boolean isPlaying();
}
