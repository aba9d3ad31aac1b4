/*
 * Single callback passing the new width and height as ints.
 */
package player.callback;

public interface SizeChangedListener {
    void onSizeChanged(int width, int height);
}
