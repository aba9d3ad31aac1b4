/*
 * Single callback passing a new mode value as an int.
 */
package player.callback;

public interface ModeListener {
    void onModeChanged(int mode);
}
