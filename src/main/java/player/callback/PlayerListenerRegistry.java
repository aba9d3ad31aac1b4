/*
 * Collects player callbacks of many kinds, from buffering and state changes to progress, seeking,
 * time updates and completion, along with frame filters. It also hands out two objects for callers
 * to query: a ReadyCheck that answers readiness and a ControllerFilter that decides which
 * PlayerControl is accepted. Those two are obtained from the registry rather than registered into
 * it.
 */
package player.callback;

import player.callback.filter.ControllerFilter;
import player.callback.filter.FrameFilter;
import player.callback.filter.ReadyCheck;
import player.callback.filter.TimeUpdateListener;

/**
 * Most listener types are added. Only buffer info and completion listeners can be removed.
 */
public interface PlayerListenerRegistry {
    void addBufferingListener(BufferingListener listener);

    void addBufferInfoListener(BufferInfoListener listener);

    void addBufferUpdateListener(BufferUpdateListener listener);

    void addStateListener(StateListener listener);

    void addMarkerListener(MarkerListener listener);

    void addFrameFilter(FrameFilter filter);

    void addLifecycleListener(PlayerLifecycleListener listener);

    void addTimeUpdateListener(TimeUpdateListener listener);

    void removeBufferInfoListener(BufferInfoListener listener);

    void addTimeRangeListener(TimeRangeListener listener);

    void addProgressListener(ProgressListener listener);

    void addSeekListener(SeekListener listener);

    void addCompletionListener(CompletionListener listener);

    void removeCompletionListener(CompletionListener listener);

    ReadyCheck getReadyCheck();

    ControllerFilter getControllerFilter();
}
