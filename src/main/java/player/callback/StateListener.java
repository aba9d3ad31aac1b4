/*
 * Callbacks for playing and prepared flag changes and for visibility changes.
 */
package player.callback;

public interface StateListener {
    void onStateChanged(boolean isPlaying, boolean isPrepared);

    void onVisibilityChanged(boolean visible);
}
