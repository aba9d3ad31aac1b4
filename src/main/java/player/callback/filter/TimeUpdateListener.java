/*
 * Single callback passing current and duration time values as longs.
 */
package player.callback.filter;

public interface TimeUpdateListener {
    void onTimeUpdate(long current, long duration);
}
