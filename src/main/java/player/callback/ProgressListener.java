/*
 * Single callback passing a duration together with a width and height.
 */
package player.callback;

public interface ProgressListener {
    void onProgress(long duration, int width, int height);
}
