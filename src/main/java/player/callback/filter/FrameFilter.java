/*
 * Predicate given the ProgressListener list, a duration and a size, returning a boolean.
 */
package player.callback.filter;

import player.callback.ProgressListener;

import java.util.List;

public interface FrameFilter {
    boolean filterFrames(List<ProgressListener> listeners, long duration, int width, int height);
}
