/*
 * Buffering callbacks for a change with its reason, an enabled flag, and progress.
 */
package player.callback;

public interface BufferingListener {
    void onBufferingChanged(int reason, boolean buffering);

    void onBufferingEnabled(boolean enabled);

    void onBufferProgress(long percent, boolean ready);
}
