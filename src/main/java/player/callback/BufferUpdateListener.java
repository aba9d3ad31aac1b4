/*
 * Callback passing current and duration values plus a buffering flag.
 */
package player.callback;

public interface BufferUpdateListener {
    void onBufferUpdate(long current, long duration, boolean buffering);
}
