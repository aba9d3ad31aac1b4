/*
 * Callback taking a status int with cachedDurationMs and bufferedPercent longs.
 */
package player.callback;

public interface BufferInfoListener {
    void onBufferInfo(int status, long cachedDurationMs, long bufferedPercent);
}
