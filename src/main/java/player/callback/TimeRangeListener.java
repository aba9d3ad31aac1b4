/*
 * Single callback passing a start and an end value as longs.
 */
package player.callback;

public interface TimeRangeListener {
    void onTimeRange(long start, long end);
}
