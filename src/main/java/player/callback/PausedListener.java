/*
 * Single no-argument callback that carries no data about the pause.
 */
package player.callback;

public interface PausedListener {
    void onPaused();
}
