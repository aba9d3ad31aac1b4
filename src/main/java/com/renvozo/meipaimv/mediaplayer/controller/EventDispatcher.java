/*
 * Serves both as the listener registry and as the PlaybackEventListener that receives player
 * events, since getDispatcher returns this same object. Most listener kinds live in their own
 * list, created on the first add with room for one entry. Adds ignore null and anything already
 * present by equals, and each event loops over its list by index, calling one method on each
 * listener. FrameFilter and TimeUpdateListener are single slots instead, so a later add replaces
 * the earlier one. The event-to-callback mapping does not always follow the names, so check each
 * dispatch method before rewiring a listener type.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import player.callback.BufferInfoListener;
import player.callback.BufferUpdateListener;
import player.callback.BufferingListener;
import player.callback.CompletionListener;
import player.callback.MarkerListener;
import player.callback.ModeListener;
import player.callback.PausedListener;
import player.callback.PlaybackStateListener;
import player.callback.PlayerLifecycleListener;
import player.callback.ProgressListener;
import player.callback.ProgressUpdateListener;
import player.callback.SeekListener;
import player.callback.SizeChangedListener;
import player.callback.StateListener;
import player.callback.TimeRangeListener;
import player.callback.filter.ControllerFilter;
import player.callback.filter.FrameFilter;
import player.callback.filter.ReadyCheck;
import player.callback.filter.TimeUpdateListener;

import com.renvozo.mtplayer.MTMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发器
 */

class EventDispatcher implements DispatcherProvider, PlaybackEventListener {

    /**
     * The single filter that onProgressUpdate consults before calling any ProgressListener. A
     * later addFrameFilter replaces it.
     */
    private FrameFilter interceptor;
    /**
     * This field and sourceCallback are returned as they are by getControllerFilter and
     * getReadyCheck, and reset to null by clearListeners.
     */
    private ControllerFilter preprocessor;
    private ReadyCheck sourceCallback;
    /**
     * Single slot set by addTimeUpdateListener. onSeekRequested calls it before the SeekListener
     * list.
     */
    private TimeUpdateListener seekInterceptor;
    /**
     * Filled by addBufferingListener. onFullScreenChanged, onError and onSeekWithFlag all dispatch
     * to it.
     */
    private List<BufferingListener> mainListeners;
    /**
     * Filled by addBufferUpdateListener and dispatched from onPlayProgress.
     */
    private List<BufferUpdateListener> playProgressListeners;
    /**
     * Filled by addStateListener. Both onPlayingChanged and onReadyChanged dispatch to it.
     */
    private List<StateListener> stateListeners;
    private List<ProgressListener> progressListeners;
    private List<BufferInfoListener> bufferInfoListeners;
    private List<ProgressUpdateListener> renderListeners;
    /**
     * Filled by addLifecycleListener. onPlayerSet calls onPrepared on each entry, and
     * onPlayerReleased calls onRelease.
     */
    private List<PlayerLifecycleListener> playerSetListeners;
    private List<TimeRangeListener> timeListeners;
    /**
     * Filled by addCompletionListener and dispatched from onPrepared as onComplete.
     */
    private List<CompletionListener> prepareListeners;
    private List<PausedListener> pauseListeners;
    private List<SizeChangedListener> videoSizeListeners;
    private List<ModeListener> sizeListeners;
    /**
     * Filled by addMarkerListener.
     */
    private List<MarkerListener> startListeners;
    private List<PlaybackStateListener> seekStateListeners;
    /**
     * Filled by addSeekListener. It receives both onSeekRequested and onLoadingChanged.
     */
    private List<SeekListener> seekListeners;

    /**
     * Passes the player to each lifecycle listener's onPrepared, in registration order.
     */
    @Override
    public void onPlayerSet(MTMediaPlayer player) {
        if (playerSetListeners != null && !playerSetListeners.isEmpty()) {
            for (int i = 0; i < playerSetListeners.size(); i++) {
                playerSetListeners.get(i).onPrepared(player);
            }
        }
    }

    /**
     * The time-update slot gets both values first. Each SeekListener then gets seekTo with
     * totalTime only, so currentTime never reaches the seek listeners. For example, (5000, 1200)
     * gives onTimeUpdate(5000, 1200) and seekTo(5000).
     */
    @Override
    public void onSeekRequested(long totalTime, long currentTime) {
        if (seekInterceptor != null) {
            seekInterceptor.onTimeUpdate(totalTime, currentTime);
        }
        if (seekListeners != null && !seekListeners.isEmpty()) {
            for (int i = 0; i < seekListeners.size(); i++) {
                seekListeners.get(i).seekTo(totalTime);
            }
        }
    }

    /**
     * Replaces rather than adds, so only the last filter set is used.
     */
    @Override
    public void addFrameFilter(FrameFilter filter) {
        this.interceptor = filter;
    }

    /**
     * Callers that take the dispatcher and callers that register listeners work on the same
     * object, so events reach whatever is registered here.
     */
    @Override
    public PlaybackEventListener getDispatcher() {
        return this;
    }

    /**
     * Removes the first equal entry. An unknown listener, an empty list or an unset list leaves
     * everything unchanged.
     */
    @Override
    public void removeBufferInfoListener(BufferInfoListener listener) {
        if (bufferInfoListeners != null && !bufferInfoListeners.isEmpty()) {
            bufferInfoListeners.remove(listener);
        }
    }

    @Override
    public void onBufferingUpdate(int index, long current, long total) {
        if (bufferInfoListeners != null && !bufferInfoListeners.isEmpty()) {
            for (int i = 0; i < bufferInfoListeners.size(); i++) {
                bufferInfoListeners.get(i).onBufferInfo(index, current, total);
            }
        }
    }

    /**
     * Same pattern as every list add: null is ignored, a listener already present by equals is not
     * added twice, and the list is created on first use.
     */
    @Override
    public void addLifecycleListener(PlayerLifecycleListener listener) {
        if (listener != null) {
            if (playerSetListeners != null && playerSetListeners.contains(listener)) {
                return;
            }
            if (playerSetListeners == null) {
                playerSetListeners = new ArrayList<>(1);
            }
            playerSetListeners.add(listener);
        }
    }

    /**
     * Forwards the flag to each SeekListener's setSeekEnabled.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        if (seekListeners != null && !seekListeners.isEmpty()) {
            for (int i = 0; i < seekListeners.size(); i++) {
                seekListeners.get(i).setSeekEnabled(loading);
            }
        }
    }

    @Override
    public void addBufferingListener(BufferingListener listener) {
        if (listener != null) {
            if (mainListeners != null && mainListeners.contains(listener)) {
                return;
            }
            if (mainListeners == null) {
                mainListeners = new ArrayList<>(1);
            }
            mainListeners.add(listener);
        }
    }

    /**
     * Each lifecycle listener gets onRelease with the player.
     */
    @Override
    public void onPlayerReleased(MTMediaPlayer player) {
        if (playerSetListeners != null && !playerSetListeners.isEmpty()) {
            for (int i = 0; i < playerSetListeners.size(); i++) {
                playerSetListeners.get(i).onRelease(player);
            }
        }
    }

    /**
     * Single slots go back to null, and lists are emptied but kept so later adds reuse them. After
     * this, every dispatch method returns without calling anything until listeners are added
     * again.
     */
    public void clearListeners() {
        interceptor = null;
        preprocessor = null;
        sourceCallback = null;
        seekInterceptor = null;
        if (mainListeners != null) {
            mainListeners.clear();
        }
        if (playProgressListeners != null) {
            playProgressListeners.clear();
        }
        if (stateListeners != null) {
            stateListeners.clear();
        }
        if (seekListeners != null) {
            seekListeners.clear();
        }
        if (bufferInfoListeners != null) {
            bufferInfoListeners.clear();
        }
        if (playerSetListeners != null) {
            playerSetListeners.clear();
        }
        if (progressListeners != null) {
            progressListeners.clear();
        }
        if (pauseListeners != null) {
            pauseListeners.clear();
        }
        if (prepareListeners != null) {
            prepareListeners.clear();
        }
        if (sizeListeners != null) {
            sizeListeners.clear();
        }
        if (videoSizeListeners != null) {
            videoSizeListeners.clear();
        }
        if (renderListeners != null) {
            renderListeners.clear();
        }
        if (timeListeners != null) {
            timeListeners.clear();
        }
        if (seekStateListeners != null) {
            seekStateListeners.clear();
        }
        if (startListeners != null) {
            startListeners.clear();
        }
    }

    @Override
    public void addMarkerListener(MarkerListener markerListener) {
        if (markerListener != null) {
            if (startListeners != null && startListeners.contains(markerListener)) {
                return;
            }
            if (startListeners == null) {
                startListeners = new ArrayList<>(1);
            }
            startListeners.add(markerListener);
        }
    }

    @Override
    public void onPrepared() {
        if (prepareListeners != null && !prepareListeners.isEmpty()) {
            for (int i = 0; i < prepareListeners.size(); i++) {
                prepareListeners.get(i).onComplete();
            }
        }
    }

    /**
     * If filterFrames returns true, no ProgressListener is called for this update; it receives the
     * whole listener list and the three values. The filter is only asked when at least one
     * listener is registered.
     */
    @Override
    public void onProgressUpdate(long progress, int volume, int total) {
        if (progressListeners != null && !progressListeners.isEmpty()) {
            if (interceptor != null && interceptor.filterFrames(progressListeners, progress, volume, total)) {
                return;
            }
            for (int i = 0; i < progressListeners.size(); i++) {
                progressListeners.get(i).onProgress(progress, volume, total);
            }

        }
    }

    /**
     * The percent goes to each ModeListener's onModeChanged.
     */
    @Override
    public void onBufferPercent(int percent) {
        if (sizeListeners != null && !sizeListeners.isEmpty()) {
            for (int i = 0; i < sizeListeners.size(); i++) {
                sizeListeners.get(i).onModeChanged(percent);
            }
        }
    }

    /**
     * Forwards the flag to onBufferingEnabled on each BufferingListener.
     */
    @Override
    public void onFullScreenChanged(boolean full) {
        if (mainListeners != null && !mainListeners.isEmpty()) {
            for (int i = 0; i < mainListeners.size(); i++) {
                mainListeners.get(i).onBufferingEnabled(full);
            }
        }
    }

    @Override
    public void addStateListener(StateListener listener) {
        if (listener != null) {
            if (stateListeners != null && stateListeners.contains(listener)) {
                return;
            }
            if (stateListeners == null) {
                stateListeners = new ArrayList<>(1);
            }
            stateListeners.add(listener);
        }
    }

    /**
     * Calls onPaused on each PausedListener.
     */
    @Override
    public void onPaused() {
        if (pauseListeners != null && !pauseListeners.isEmpty()) {
            for (int i = 0; i < pauseListeners.size(); i++) {
                pauseListeners.get(i).onPaused();
            }
        }
    }

    /**
     * Forwards the same three values to onBufferUpdate on each BufferUpdateListener.
     */
    @Override
    public void onPlayProgress(long current, long total, boolean playing) {
        if (playProgressListeners != null && !playProgressListeners.isEmpty()) {
            for (int i = 0; i < playProgressListeners.size(); i++) {
                playProgressListeners.get(i).onBufferUpdate(current, total, playing);
            }
        }
    }

    @Override
    public void addSeekListener(SeekListener listener) {
        if (listener != null) {
            if (seekListeners != null && seekListeners.contains(listener)) {
                return;
            }
            if (seekListeners == null) {
                seekListeners = new ArrayList<>(1);
            }
            seekListeners.add(listener);
        }
    }

    @Override
    public ReadyCheck getReadyCheck() {
        return sourceCallback;
    }

    /**
     * Replaces the single slot used by onSeekRequested. It is not added to timeListeners, which
     * onTimeUpdate uses.
     */
    @Override
    public void addTimeUpdateListener(TimeUpdateListener timeUpdateListener) {
        this.seekInterceptor = timeUpdateListener;
    }

    @Override
    public void addBufferUpdateListener(BufferUpdateListener listener) {
        if (listener != null) {
            if (playProgressListeners != null && playProgressListeners.contains(listener)) {
                return;
            }
            if (playProgressListeners == null) {
                playProgressListeners = new ArrayList<>(1);
            }
            playProgressListeners.add(listener);
        }
    }

    /**
     * Each SizeChangedListener gets onSizeChanged with the width and height.
     */
    @Override
    public void onVideoSize(int width, int height) {
        if (videoSizeListeners != null && !videoSizeListeners.isEmpty()) {
            for (int i = 0; i < videoSizeListeners.size(); i++) {
                videoSizeListeners.get(i).onSizeChanged(width, height);
            }
        }
    }

    /**
     * Both values go to onBufferingChanged on each BufferingListener.
     */
    @Override
    public void onError(int error, boolean full) {
        if (mainListeners != null && !mainListeners.isEmpty()) {
            for (int i = 0; i < mainListeners.size(); i++) {
                mainListeners.get(i).onBufferingChanged(error, full);
            }
        }
    }

    @Override
    public void addBufferInfoListener(BufferInfoListener listener) {
        if (listener != null) {
            if (bufferInfoListeners != null && bufferInfoListeners.contains(listener)) {
                return;
            }
            if (bufferInfoListeners == null) {
                bufferInfoListeners = new ArrayList<>(1);
            }
            bufferInfoListeners.add(listener);
        }
    }

    @Override
    public ControllerFilter getControllerFilter() {
        return preprocessor;
    }

    /**
     * Both flags are passed in order to each StateListener's onStateChanged.
     */
    @Override
    public void onPlayingChanged(boolean playing, boolean forbidRestart) {
        if (stateListeners != null && !stateListeners.isEmpty()) {
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onStateChanged(playing, forbidRestart);
            }
        }
    }

    /**
     * All four values go to onProgressUpdate on each ProgressUpdateListener.
     */
    @Override
    public void onFrameRendered(boolean load, boolean play, long pts, long rc) {
        if (renderListeners != null && !renderListeners.isEmpty()) {
            for (int i = 0; i < renderListeners.size(); i++) {
                renderListeners.get(i).onProgressUpdate(load, play, pts, rc);
            }
        }
    }

    /**
     * Goes to the same StateListener list as onPlayingChanged, but as onVisibilityChanged.
     */
    @Override
    public void onReadyChanged(boolean ready) {
        if (stateListeners != null && !stateListeners.isEmpty()) {
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onVisibilityChanged(ready);
            }
        }
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        if (listener != null) {
            if (progressListeners != null && progressListeners.contains(listener)) {
                return;
            }
            if (progressListeners == null) {
                progressListeners = new ArrayList<>(1);
            }
            progressListeners.add(listener);
        }
    }

    @Override
    public void addTimeRangeListener(TimeRangeListener listener) {
        if (listener != null) {
            if (timeListeners != null && timeListeners.contains(listener)) {
                return;
            }
            if (timeListeners == null) {
                timeListeners = new ArrayList<>(1);
            }
            timeListeners.add(listener);
        }
    }

    /**
     * Each PlaybackStateListener gets onPlaybackState with both flags.
     */
    @Override
    public void onSeekStateChanged(boolean needRender, boolean playing) {
        if (seekStateListeners != null && !seekStateListeners.isEmpty()) {
            for (int i = 0; i < seekStateListeners.size(); i++) {
                seekStateListeners.get(i).onPlaybackState(needRender, playing);
            }
        }
    }

    /**
     * Dispatched to TimeRangeListener.onTimeRange, not to the single TimeUpdateListener slot.
     */
    @Override
    public void onTimeUpdate(long totalTime, long currentTime) {
        if (timeListeners != null && !timeListeners.isEmpty()) {
            for (int i = 0; i < timeListeners.size(); i++) {
                timeListeners.get(i).onTimeRange(totalTime, currentTime);
            }
        }
    }

    /**
     * Removes the first equal entry, if there is one.
     */
    @Override
    public void removeCompletionListener(CompletionListener listener) {
        if (prepareListeners != null && !prepareListeners.isEmpty()) {
            prepareListeners.remove(listener);
        }
    }

    /**
     * Listeners added here are called from onPrepared.
     */
    @Override
    public void addCompletionListener(CompletionListener listener) {
        if (listener != null) {
            if (prepareListeners != null && prepareListeners.contains(listener)) {
                return;
            }
            if (prepareListeners == null) {
                prepareListeners = new ArrayList<>(1);
            }
            prepareListeners.add(listener);
        }
    }

    /**
     * Each BufferingListener gets onBufferProgress with the position and the flag.
     */
    @Override
    public void onSeekWithFlag(long position, boolean seekEnable) {
        if (mainListeners != null && !mainListeners.isEmpty()) {
            for (int i = 0; i < mainListeners.size(); i++) {
                mainListeners.get(i).onBufferProgress(position, seekEnable);
            }
        }
    }
}
