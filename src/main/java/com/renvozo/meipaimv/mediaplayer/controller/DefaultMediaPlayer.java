/*
 * Wraps a native media player behind PlayerControl, keeps playback status in a bit-flag state word
 * and forwards player events to a statistics dispatcher. A caller sets a data source and calls
 * start(), which creates and configures the player on first use through prepareAsync(). The inner
 * MediaEventListener receives the player callbacks and updates the state word as the player
 * prepares, plays, pauses, completes or fails. Requests made before the player is ready are held
 * until then: a pause or start made while preparing is stored as a flag, and a seek is stored in
 * seekTarget; onPrepared replays them. stop() either keeps the player alive under a suspend policy
 * or unbinds it, resets all state and releases the native player on a background executor.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvozo.chaos.dispatcher.strategy.StrategyFactory;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerFactory;
import com.renvozo.meipaimv.mediaplayer.view.VideoProgressTracker;
import com.renvozo.meipaimv.mediaplayer.view.VideoSurface;
import player.callback.BufferInfoListener;
import player.callback.BufferingListener;
import player.callback.PlayerListenerRegistry;
import video.player.core.base.callback.PlayerCallback;
import video.options.ProxyOptions;
import video.url.PlayUrlInfo;
import video.url.PlayableUrl;
import video.player.util.VideoPlayerExecutor;
import video.player.util.VideoPlayerLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器的控制类
 * 1.管理播放器各种状态
 * 2.播放|暂停|停止等操作
 * 3.资源的释放
 * 4.监听播放状态的发射和改变
 */
public class DefaultMediaPlayer implements PlayerControl {

    /**
     * Log tag shared by every log call here, including the static release task.
     */
    private static final String TAG = "DefaultMediaPlayer_d";

    /**
     * Created on first use by createMediaPlayer and set back to null by stopInternal(true) once
     * the release is queued, so every method checks it for null before use.
     */
    private PlayerController mediaPlayer;
    /**
     * Options applied to each new player; configurePlayer builds default options when this is
     * still null.
     */
    private ProxyOptions playerConfig;
    /**
     * Bit-flag state word; callers that add a flag pass getState() OR-ed with it, while
     * setState(0) resets everything.
     */
    private PlayerStateReader playState = new PlayerStateHolder();
    private PlayUrlInfo dataSource;
    private final Context context;
    /**
     * The same object is returned by getPlayerCore(), so listeners and filters registered there
     * are the ones this class dispatches to.
     */
    private final DispatcherProvider statisticsProvider = new EventDispatcher();
    private final MediaEventListener eventListener = new MediaEventListener();
    /**
     * Read in onCompletion and onInfo: 0 restarts playback after completion, any other value
     * pauses, and 1 also rewinds to position 0.
     */
    private int loopMode = 1;
    /**
     * Passed to the player in configurePlayer; when the player reports auto-play, onPrepared does
     * not call start() on it a second time.
     */
    private boolean autoPlay = true;
    /**
     * Incremented once per onCompletion and reset to 0 by resetPlayer.
     */
    private final AtomicInteger playCount = new AtomicInteger(0);
    private final AtomicInteger retryCount = new AtomicInteger(0);
    private final VideoSurface playerView;
    private int videoRotation;
    /**
     * Applied to the player each time startPlayback runs, so a rate set earlier takes effect on
     * the next start.
     */
    private float playbackRate = 1.0f;

    /**
     * Progress tracker created by attachProgressView and dropped by clearPlayerView; its buffering
     * callbacks feed onBufferingStart and onBufferingEnd.
     */
    private VideoProgressTracker bufferingView;
    /**
     * Seek position stored while the player cannot seek; onPrepared or startPlayback applies it
     * and sets it back to 0, and PS_PLAY also clears it.
     */
    private long seekTarget;
    /**
     * Stored so onPrepared can pass it to the player; stopInternal sets it back to true.
     */
    private boolean exactSeekEnabled = true;
    /**
     * Set from the seekStart argument of the last seekTo call; while true, both buffering handlers
     * return without changing state.
     */
    private boolean seeking = false;
    /**
     * 1 when no view was given; onInfo then treats audio rendering start as the point playback
     * begins and skips the video-rendering playing notification.
     */
    private int noViewMode = 0;
    /**
     * Consulted by stop(); when it suspends the player, the player is kept instead of destroyed,
     * and resetPlayer releases it.
     */
    private SuspendHandler suspendPolicy;

    /**
     * The context is stored before the Activity check, so an Activity argument throws
     * IllegalArgumentException from the constructor.
     */
    public DefaultMediaPlayer(Context context, final VideoSurface view) {
        playerView = view;
        if (playerView == null) {
            // no view: audio only
            noViewMode = 1;
        }
        this.context = context;
        if (context instanceof Activity) {
            throw new IllegalArgumentException("Set Application Context , not Activity!");
        }

        if (playerView != null) {
            // When the view reports start, it is rebound to the current player and a refresh is
            // requested; nothing happens if no player exists yet.
            playerView.addListener(new PlayerCallback() {

                @Override
                public void start() {
                    if (mediaPlayer != null) {
                        playerView.setStateListener(DefaultMediaPlayer.this);
                        playerView.bindPlayer(mediaPlayer);
                        prepare();
                    }
                }

                @Override
                public void stop() {

                }

                @Override
                public boolean isPlaying() {
                    return true;
                }
            });
        }
    }

    /**
     * Sets bit 0x40 before queuing the task and clears it (64) after release() returns on the
     * executor thread, so the flag spans the whole background release; the elapsed time is logged
     * only when logging is on.
     */
    static void releasePlayerAsync(final PlayerController player, final PlayerStateReader state) {
        state.setState(state.getState() | 0x40);
        VideoPlayerExecutor.execute(new Runnable() {

            @Override
            public void run() {
                long start;
                long end;
                start = SystemClock.elapsedRealtime();
                player.release();
                end = SystemClock.elapsedRealtime();
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.infoWithTag(TAG, "player destroyMediaPlayer " + (end - start));
                }
                state.clearState(64);
            }
        });
    }

    PlayUrlInfo getDataSource() {
        return dataSource;
    }

    /**
     * Runs only on a prepared player: applies the rate, clears flag 8, adds flag 4, then applies
     * any stored seek. With play false the flags and the seek are still applied but start() is not
     * called, which onPrepared uses when the player plays by itself.
     */
    private void startPlayback(boolean play) {
        if (mediaPlayer != null && isPrepared()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.infoWithTag(TAG, "start() go on ! mSeekTo=" + seekTarget);
            }
            getStatisticsReporter().onReadyChanged(false);
            mediaPlayer.setPlaybackRate(playbackRate);
            playState.clearState(8);
            playState.setState(playState.getState() | 4);
            // Example: seekTo(5000, false) during preparing stored 5000; here it is sent as an
            // immediate seek and then reset to 0 so it is not applied again.
            if (seekTarget > 0) {
                seekTo(seekTarget, false/*now*/);
                seekTarget = 0;
            }
            if (play) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Does nothing if a player already exists; otherwise creates it, applies options and binds the
     * view to it so the view reports state changes to this object.
     */
    private void createMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = PlayerFactory.create(context);
            configurePlayer();
            if (VideoPlayerLog.isEnabled()) {
                // Native log level is raised only when library logging is enabled at creation
                // time.
                MTMediaPlayer.native_setLogLevel(3);
            }
            final VideoSurface view = playerView;
            if (view != null) {
                view.setStateListener(this);
                view.bindPlayer(mediaPlayer);
            }
        }
    }

    private void configurePlayer() {
        if (mediaPlayer != null) {
            if (playerConfig == null) {
                playerConfig = new ProxyOptions.Builder().build();
            }
            // autoPlay is set before the options are applied.
            mediaPlayer.setAutoPlay(autoPlay);
            ProxyOptions.applyTo(mediaPlayer, playerConfig);
        }
    }

    /**
     * The parameter named seeking shadows the field; the field (this.seeking) decides whether to
     * skip, and the parameter is only passed on to the dispatcher. A second start while already
     * buffering is ignored, so the dispatcher sees one start per buffering period.
     */
    private void onBufferingStart(long currentTimeMs, boolean seeking) {
        if (this.seeking) {
            // seek prepare , skip buffering
            return;
        }
        if (playState.isBuffering()) {
            return;
        }
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.verboseWithTag(TAG, "onBufferingProgress start! doStatistics=" + seeking);
        }
        // Buffering flag 0x20; onBufferingEnd, onError, PS_PAUSED and PS_PLAY clear it again as
        // 32.
        playState.setState(playState.getState() | 0x20);
        statisticsProvider.getDispatcher().onSeekWithFlag(currentTimeMs, seeking);
    }

    /**
     * Also skipped while a seek started with seekStart true is in progress; otherwise it resets
     * the tracker's buffer flags, clears bit 32 and passes the statistics flag on to the
     * dispatcher.
     */
    private void onBufferingEnd(boolean statistics) {
        if (this.seeking) {
            // seek prepare , skip buffering
            return;
        }
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.verboseWithTag(TAG,
                "onBufferingProgress end ! isBuffering?" + isBuffering() + ",doStatistics=" + statistics);
        }
        if (bufferingView != null) {
            bufferingView.clearBufferFlags();
        }
        playState.clearState(32);
        statisticsProvider.getDispatcher()
            .onFullScreenChanged(statistics);
    }

    /**
     * Detaches and resets the tracker and drops the reference, so the next attachProgressView
     * builds a fresh tracker for the current player.
     */
    private void clearPlayerView() {
        if (bufferingView != null) {
            bufferingView.setBufferListener(null);
            bufferingView.resetProgress();
        }
        bufferingView = null;
    }

    /**
     * Returns true only when the player was destroyed. Position and duration are read first, while
     * the player still exists, so the final statistics carry the last values.
     */
    private boolean stopInternal(boolean destroy) {
        seekTarget = 0;
        exactSeekEnabled = true;
        clearPlayerView();
        final PlayerController player = mediaPlayer;
        if (player == null) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "_stop() failed ! mMediaPlayer is null , mPlayerView=" + playerView);
            }
            return false;
        }
        try {
            final long currentTimeMs = getCurrentPosition();
            final long duration = getDuration();
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.verboseWithTag(TAG, "########### _stop[" + destroy + "] , this=" + this);
            }
            // In the destroy branch the order matters: setViewActive and reportStatistics do
            // nothing once mediaPlayer is null, so both run before the field is cleared, and the
            // release is queued only after listeners are detached.
            if (destroy) {
                player.stop();
                // PlayerView绑定解绑
                final VideoSurface view = playerView;
                if (view != null) {
                    view.unbindPlayer(mediaPlayer);
                }
                playState.setState(0);
                statisticsProvider.getDispatcher().onPlayProgress(currentTimeMs, duration, true);
                reportStatistics(currentTimeMs, duration, false, true);
                getStatisticsReporter().onTimeUpdate(currentTimeMs, duration);
                clearPlayerListeners();
                setViewActive(false);
                releasePlayerAsync(player, playState);
                mediaPlayer = null;

                return true;
            } else {
                statisticsProvider.getDispatcher().onPlayProgress(currentTimeMs, duration, false);
                return false;
            }
        } finally {
            // In finally so that defaults are restored even if a step in the destroy branch
            // throws.
            if (destroy) {
                resetPlayer();
            }
        }
    }

    PlayerController getMediaPlayer() {
        return mediaPlayer;
    }

    PlaybackEventListener getStatisticsReporter() {
        return statisticsProvider.getDispatcher();
    }

    /**
     * 返回播放器当前的播放状态
     */
    public String getStateName() {
        return playState.getStateName();
    }

    public VideoSurface getPlayerView() {
        return playerView;
    }

    public SuspendHandler getSuspendPolicy() {
        return suspendPolicy;
    }

    PlayerStateReader getPlayState() {
        return playState;
    }

    public boolean isBuffering() {
        return playState.isBuffering();
    }

    public boolean isInterrupted() {
        return playState.isCompleted();
    }

    public boolean isError() {
        return playState.isError();
    }

    /**
     * 播放器是否处于正在准备播放状态
     */
    public boolean isPreparing() {
        return playState.isPreparing();
    }

    /**
     * 上报当前播放位置和时长的统计
     */
    void reportStatistics(long currentTimeMs, long duration, boolean doSeek, boolean stopByActivity) {
        if (mediaPlayer == null) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.logLibraryDebug(TAG, "!!!!!!! onStatistics ignore ");
            }
            return;
        }
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.verboseWithTag(TAG, "onStatistics! currentTimeMs=" + currentTimeMs + ",duration=" + duration);
        }
        statisticsProvider.getDispatcher().onFrameRendered(doSeek, stopByActivity, duration, currentTimeMs);
    }

    /**
     * 准备播放器，异步，可随时调用
     */
    public void prepareAsync() throws PrepareException {
        if (playState.isPreparing()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "prepareAsync not work ! already preparing !");
            }
            return;
        }
        if (playState.isPrepared()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "prepareAsync not work ! is prepared !");
            }
            return;
        }
        if (dataSource == null) {
            throw new PrepareException(" Need call 'setDataSource()' firstly !");
        }
        if (TextUtils.isEmpty(dataSource.getUrl())) {
            getStatisticsReporter().onProgressUpdate(0, 404, -111111);
            throw new PrepareException("url is empty !");
        }

        // -- 创建播放器
        createMediaPlayer();
        // Listeners are attached before prepareAsync so the prepared callback cannot be missed.
        attachPlayerListeners();
        // -- 设置播放资源
        mediaPlayer.setDataSource(dataSource.getUrl());

        playState.clearState(1024);
        // -- 设置状态和开始准备
        playState.setState(1);
        // The dispatcher is handed the underlying player object before preparation starts.
        statisticsProvider.getDispatcher().onPlayerReleased(mediaPlayer.getMediaPlayer());
        mediaPlayer.prepareAsync();
    }

    /**
     * Clears first so the same listener is never registered twice; one MediaEventListener instance
     * receives all of these callbacks.
     */
    void attachPlayerListeners() {
        clearPlayerListeners();
        final PlayerController player = mediaPlayer;
        if (player != null) {
            player.setOnPreparedListener(eventListener);
            player.setOnVideoSizeChangedListener(eventListener);
            player.setOnCompletionListener(eventListener);
            player.setOnErrorListener(eventListener);
            player.setOnInfoListener(eventListener);
            player.setOnBufferingUpdateListener(eventListener);
            player.setOnSeekCompleteListener(eventListener);
            player.setOnPlayStateChangeListener(eventListener);
            player.setOnMediaCodecSelectListener(eventListener);
        }
    }

    /**
     * Restores defaults after a destroy: auto-play back to true, counters to 0, state to 0,
     * tracker and player listeners detached and dispatcher listeners cleared. The cast holds
     * because the field is always an EventDispatcher.
     */
    void resetPlayer() {
        autoPlay = true;
        clearPlayerView();
        clearPlayerListeners();
        setViewActive(false);
        playCount.set(0);
        retryCount.set(0);
        playState.setState(0);
        ((EventDispatcher) statisticsProvider).clearListeners();
        if (getSuspendPolicy() != null) {
            getSuspendPolicy().release();
        }
    }

    public void setPlayerConfig(ProxyOptions options) {
        playerConfig = options;
    }

    /**
     * Keep-screen-on changes only when both a view and a player exist; after mediaPlayer is
     * cleared this call has no effect.
     */
    public void setViewActive(boolean active) {
        if (playerView != null && mediaPlayer != null) {
            playerView.setKeepScreenOn(active);
        }
    }

    /**
     * Creates the tracker once and routes its buffer progress and buffer-enabled callbacks into
     * onBufferingStart and onBufferingEnd; every call rebinds it to the current player and starts
     * tracking again.
     */
    void attachProgressView() {
        if (bufferingView == null) {
            bufferingView = new VideoProgressTracker(mediaPlayer);
            bufferingView.setProgressListener(eventListener);
            bufferingView.setBufferListener(new BufferingListener() {

                @Override
                public void onBufferingChanged(int bufferSize, boolean buffering) {
                }

                @Override
                public void onBufferProgress(long currentTimeMs, boolean statistics) {
                    onBufferingStart(currentTimeMs, statistics);
                }

                @Override
                public void onBufferingEnabled(boolean statistics) {
                    onBufferingEnd(statistics);
                }
            });
        }
        bufferingView.setPlaybackControl(mediaPlayer);
        bufferingView.startTracking();
    }

    @Override
    public boolean isPrepared() {
        return playState.isPrepared();
    }

    void clearPlayerListeners() {
        final PlayerController player = mediaPlayer;
        if (player != null) {
            player.setOnPreparedListener(null);
            player.setOnVideoSizeChangedListener(null);
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.setOnInfoListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnPlayStateChangeListener(null);
        }
    }

    @Override
    public boolean isCompleted() {
        // True when the state reads as idle or as destroying.
        return playState.isIdle() || playState.isDestroying();
    }

    @Override
    public boolean isPaused() {
        return playState.isPaused();
    }

    /**
     * Returns 0 when no player exists, which stopInternal and stop then report as the position.
     */
    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void setDataSource(PlayableUrl path) {
        if (path instanceof PlayUrlInfo) {
            dataSource = (PlayUrlInfo) path;
        } else {
            dataSource = new PlayUrlInfo(path.getUrl(), path.getUrl());
        }
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.debugWithTag(TAG, "setDataSource " + dataSource);
        }

        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(dataSource.getUrl());
        }
    }

    @Override
    public void setStreamType(int loopMode) {
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.infoWithTag(TAG, "setLoopMode " + loopMode);
        }
        this.loopMode = loopMode;
    }

    @Override
    public PlayerListenerRegistry getPlayerCore() {
        return statisticsProvider;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioVolume(volume);
        }
    }

    @Override
    public void prepare() {
        // Only asks the player for a forced refresh; it does not prepare the media, which
        // prepareAsync does.
        if (mediaPlayer != null) {
            mediaPlayer.requestForceRefresh();
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (playState.isPrepared() && mediaPlayer != null) {
            if (playState.isCompleted()) {
                return false;
            }
            if (mediaPlayer.isPlaying()) {
                return true;
            }
            isPlaying = mediaPlayer.isPlaying();
        }
        return !playState.isError() && !playState.isIdle() && !playState.isPreparing() && (isPlaying || playState.isPlaying());
    }

    @Override
    public void setMuted(boolean viewMuted) {
        if (viewMuted) {
            VideoPlayerLog.enable();
        }
    }

    @Override
    public boolean pause() {
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.infoWithTag(TAG, "start to call pause() ->" + playState.getStateName() + " hashcode = " + this.hashCode());
        }
        // A pause made while preparing or idle is stored as 0x200 and carried out by onPrepared.
        if (playState.isPreparing() || playState.isIdle()) {
            // remember the pause request until prepared
            playState.setState(playState.getState() | 0x200);
        }
        // Without a player or before prepared, nothing is paused and false is returned; with no
        // player the state is also reset to 0.
        if (mediaPlayer == null || !playState.isPrepared()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "pause failed ! ->" + playState.getStateName());
            }
            if (mediaPlayer == null) {
                // 检查状态不一致时，改一下
                playState.setState(0);
            }
            return false;
        }
        // After pausing, a refresh is requested, keep-screen-on is turned off and the dispatcher
        // is told.
        mediaPlayer.pause();
        prepare();
        setViewActive(false);
        statisticsProvider.getDispatcher().onPaused();
        return true;
    }

    /**
     * With seekStart true the seeking field suppresses buffering handling and the seek goes to the
     * player with true; with false the dispatcher first gets the target and the current position.
     * In both cases a player that is missing, in error, idle or preparing cannot seek, so msec is
     * stored in seekTarget instead.
     */
    @Override
    public void seekTo(long msec, boolean seekStart) {
        this.seeking = seekStart;
        if (seekStart) {
            if (mediaPlayer != null && !playState.isError() && !playState.isIdle() && !playState.isPreparing()) {
                mediaPlayer.seekTo(msec, true);
                return;
            }
        } else {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.infoWithTag(TAG, "seekTo " + msec + " => player state : " + playState.getStateName());
            }
            if (mediaPlayer == null || playState.isError() || playState.isIdle() || playState.isPreparing()) {
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.warnWithTag(TAG, "MediaPlayer can't seek now ! remember seekTo value: " + msec);
                }
            } else {
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.infoWithTag(TAG, "MediaPlayer seekTo " + msec);
                }
                statisticsProvider.getDispatcher().onSeekRequested(msec, mediaPlayer.getCurrentPosition());
                mediaPlayer.seekTo(msec, seekStart);
                return;
            }
        }
        // applied once the player can seek
        seekTarget = msec;
    }

    @Override
    public void setExactSeekEnable(boolean enable) {
        this.exactSeekEnabled = enable;
        if (mediaPlayer != null) {
            if (getPlayState().isPrepared()) {
                mediaPlayer.setExactSeekEnable(enable);
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.debugWithTag(TAG, "setExactSeekEnable " + enable);
                }
            }
        }
    }

    @Override
    public void start() {
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.verboseWithTag(TAG, "start() call now ! player state is " + playState.getStateName() + " hashcode = " + this.hashCode());
        }
        if (dataSource == null) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "start() failed ! mDataSource is null !");
            }
            return;
        }
        if (playState.isPlaying() && !playState.isPaused()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "start() failed ! already playing");
            }
            return;
        }
        if (playState.isDestroying()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "start() failed ! is destroying !");
            }
            return;
        }
        // A filter whose accept returns true blocks the start.
        if (getPlayerCore().getControllerFilter() != null && getPlayerCore().getControllerFilter()
            .accept(this)) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "start() failed ! CheckPlayConditionInterceptor intercept !");
            }
            return;
        }
        // While buffering, start acts as a toggle: a preparing player is stopped, a prepared and
        // playing one is paused, a prepared and paused one resumes.
        if (isBuffering()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "start() failed ! buffering !");
            }
            if (isPreparing()) {
                stop();
            } else if (isPrepared()) {
                if (!isPaused()) {
                    pause();
                } else {
                    startPlayback(true);
                }
            }
            return;
        }
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.infoWithTag(TAG, "start() -> " + playState.getStateName());
        }
        // Start while preparing is stored as 0x400; onPrepared then starts playback.
        if (playState.isPreparing()) {
            // remember the start request until prepared
            playState.setState(playState.getState() | 0x400);
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "start() failed ! isPreparing !");
            }
            return;
        }
        final PlayerController player = mediaPlayer;
        // An existing, non-idle player that is prepared, paused or completed is resumed without
        // preparing again.
        if (player != null && !playState.isIdle() && (playState.isPrepared() || playState.isPaused() || playState.isCompleted())) {
            startPlayback(true);
        } else {
            // Otherwise a fresh preparation starts; 0x400 is added after prepareAsync because
            // prepareAsync assigns the state with setState(1). A PrepareException is printed and
            // not rethrown.
            ResumePlayerManager.destroyIfSamePlayer(this);
            try {
                prepareAsync();
                playState.setState(playState.getState() | 0x400);
                getStatisticsReporter().onReadyChanged(true);
            } catch (PrepareException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean stop() {
        long start;
        long end;
        start = SystemClock.elapsedRealtime();
        try {
            final PlayerController player = mediaPlayer;
            if (player == null) {
                clearPlayerView();
                if (!playState.isIdle()) {
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "stop() will be failed ! notifyOnStop()");
                    }
                    statisticsProvider.getDispatcher().onPlayProgress(0, 0, false);
                }
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.warnWithTag(TAG,
                        "stop() failed ! mMediaPlayer is null ! background playing?" + ResumePlayerManager.hasResumablePlayer());
                }
                return false;
            }
            // a suspended player is kept alive instead of being destroyed
            if (getSuspendPolicy() != null && getSuspendPolicy().isSuspend()) {
                if (getSuspendPolicy().requestSuspend(player)) {
                    return stopInternal(false);
                }
            }
            return stopInternal(true);
        } finally {
            // Runs on every path; after a destroy mediaPlayer is already null so it does nothing,
            // while after a suspend it detaches the listeners from the kept player.
            clearPlayerListeners();
            if (VideoPlayerLog.isEnabled()) {
                end = SystemClock.elapsedRealtime();
                VideoPlayerLog.debugWithTag(TAG, "stop() end ! time " + (end - start));
            }
        }
    }

    /**
     * 监听播放器播放过程中的各种事件的回调
     */
    private class MediaEventListener
        implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPlayStateChangeListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnErrorListener, BufferInfoListener, MTMediaPlayer.OnMediaCodecSelectListener {

        // playback completed
        @Override
        public boolean onCompletion(IMediaPlayer player) {
            if (bufferingView != null) {
                bufferingView.complete();
            }
            playCount.getAndAdd(1);
            playState.clearState(4);
            if (isBuffering()) {
                onBufferingEnd(true);
            }
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.infoWithTag(TAG,
                    "onCompletion playCount is " + playCount.get() + ", LoopMode?" + loopMode + ", state ->" + playState
                        .getStateName());
            }
            playState.setState(playState.getState() | 0x10);
            statisticsProvider.getDispatcher().onPrepared();
            // 调用完之后还是没修改状态
            if (!playState.isCompleted()) {
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.warnWithTag(TAG,
                        "onCompletion -> After notifyOnComplete(), mStateReceiver is " + playState.getStateName());
                }
                return true;
            } else {
                // Non-zero loopMode pauses and stops progress tracking, and 1 also rewinds to 0.
                // Mode 0 starts again unless a ready check reports ready or the player is paused.
                if (loopMode != 0) {
                    pause();
                    if (bufferingView != null) {
                        bufferingView.cancelTracking();
                    }
                    if (loopMode == 1) {
                        seekTo(0, false);
                        prepare();
                    }
                } else {
                    if ((getPlayerCore().getReadyCheck() == null || !getPlayerCore().getReadyCheck()
                        .isReady()) && !isPaused()) {
                        start();
                    }
                }

            }
            return true;
        }

        // buffering percent update
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Percent values below 0 or from 100 up end buffering, 0 starts it at the current
            // position, and values 1 to 99 are passed on. Example: 50 calls onError(50, true) on
            // the dispatcher.
            if (percent < 0 || percent >= 100) {
                onBufferingEnd(true);
            } else if (percent == 0) {
                onBufferingStart(mp.getCurrentPosition(), true);
            } else {
                statisticsProvider.getDispatcher()
                    .onError(percent, true);
            }
        }

        // hardware codec selection
        @Override
        public String onMediaCodecSelect(IMediaPlayer mp, String mime, int profile, int decoderOption) {
            // Only AVC and HEVC get a hardware codec name from the strategy; any other mime type
            // returns null.
            if ("video/avc".equals(mime)) {
                return StrategyFactory.getStrategy().getH264HardCodec();
            } else if ("video/hevc".equals(mime)) {
                return StrategyFactory.getStrategy().getH265HardCodec();
            } else {
                return null;
            }
        }

        // video size changed
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarWidth, int sarHeight) {
            // The view is sized from the player's own reported width and height, while the
            // dispatcher receives the callback's width and height.
            if (mp != null) {
                if (playerView != null) {
                    playerView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                }
                statisticsProvider.getDispatcher()
                    .onVideoSize(width, height);
            }
        }

        @Override
        public void onBufferInfo(int type, long arg0, long msg) {
            statisticsProvider.getDispatcher()
                .onBufferingUpdate(type, arg0, msg);
        }

        // player info
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                // Video rendering started: open buffering is ended, and the completed flag is read
                // before the flags are cleared. A completed player in a looping mode stays paused
                // here; otherwise playing is set, the tracker started and, with a view, the
                // dispatcher told.
                case 2: {
                    // 视频渲染开始
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.debugWithTag(TAG, "----- MEDIA_INFO_VIDEO_RENDERING_START " + playState.getStateName());
                    }
                    if (isBuffering()) {
                        onBufferingEnd(true);
                    }
                    boolean isComplete = playState.isCompleted();
                    // 渲染开始，重置状态
                    playState.clearState(256);
                    playState.clearState(1);
                    playState.clearState(0);
                    playState.clearState(32);
                    playState.clearState(16);
                    if (!playState.isPaused()) {
                        if (isComplete && loopMode != 0) {
                            break;
                        }
                        // 可能是循环播放，需要重新设置
                        playState.setState(playState.getState() | 4);
                        attachProgressView();
                        if (noViewMode != 1) {
                            statisticsProvider.getDispatcher()
                                .onPlayingChanged(true, false);
                        }
                    }
                    break;
                }
                // Audio rendering start resets the flags only in audio-only mode, where no video
                // rendering event arrives. The early return skips the dispatcher call at the end
                // of this case.
                case 3: {
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.debugWithTag(TAG, "----- MEDIA_INFO_AUDIO_RENDERING_START " + playState.getStateName());
                    }
                    if (noViewMode == 1) {
                        if (isBuffering()) {
                            onBufferingEnd(true);
                        }
                        boolean isComplete = playState.isCompleted();
                        // 渲染开始，重置状态
                        playState.clearState(256);
                        playState.clearState(1);
                        playState.clearState(0);
                        playState.clearState(32);
                        playState.clearState(16);
                        if (!playState.isPaused()) {
                            if (isComplete && loopMode != 0) {
                                return true;
                            }
                            // 可能是循环播放，需要重新设置
                            playState.setState(playState.getState() | 4);
                            attachProgressView();
                        }
                    }
                    statisticsProvider.getDispatcher()
                        .onSeekStateChanged(true, false);
                    break;
                }
                // The rotation from extra is stored, passed to the view and sent to the
                // dispatcher.
                case 4: // 获取到视频旋转角度
                    videoRotation = extra;
                    if (playerView != null) {
                        playerView.setVideoRotation(extra);
                    }
                    statisticsProvider.getDispatcher()
                        .onBufferPercent(extra);
                    break;
            }
            // Every info code is reported as handled, including unlisted ones.
            return true;
        }

        // play state changed
        @Override
        public void onPlayStateChange(int state) {
            switch (state) {
                case 1:
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- PS_OPENING");
                    }
                    break;
                case 2:
                    if (bufferingView != null) {
                        bufferingView.cancelTracking();
                    }
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- PS_PAUSING");
                    }
                    break;
                // Paused: unless seeking, open buffering is ended and reported. The pending-pause
                // and other flags are cleared, flag 8 is set and a refresh requested.
                case 3: {
                    boolean isSeeking = playState.isSeeking();
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- PS_PAUSED =>" + playState.getStateName());
                    }
                    if (!isSeeking) {
                        if (isBuffering()) {
                            statisticsProvider.getDispatcher()
                                .onFullScreenChanged(true);
                        }
                        playState.clearState(32);
                    }
                    playState.clearState(512);
                    playState.clearState(128);
                    playState.clearState(16);
                    playState.clearState(4);
                    playState.setState(playState.getState() | 8);
                    prepare();
                    break;
                }
                case 4:
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- PS_PLAYING " + playState.getStateName());
                    }
                    break;
                // Playing: keep-screen-on is turned on and any stored seek dropped. Seeking and
                // interrupted are read before flags change so the dispatcher gets the earlier
                // values; buffering is cleared only when not seeking, and the tracker is started.
                case 5: {
                    setViewActive(true);
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- PS_PLAY " + playState.getStateName());
                    }
                    seekTarget = 0;
                    boolean lastSeek = playState.isSeeking();
                    boolean lastInterrupt = isInterrupted();
                    if (isBuffering() && !lastSeek) {
                        // 缓冲结束，恢复状态
                        statisticsProvider.getDispatcher()
                            .onFullScreenChanged(true);
                    }
                    playState.clearState(128);
                    playState.clearState(16);
                    playState.clearState(8);
                    playState.setState(4 | playState.getState());
                    if (!lastSeek) {
                        playState.clearState(32);
                        statisticsProvider.getDispatcher()
                            .onPlayingChanged(false, lastInterrupt);
                    }
                    attachProgressView();
                    break;
                }
                case 6:
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- PS_CLOSING =>" + mediaPlayer);
                    }
                    break;
                default:
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.warnWithTag(TAG, "------- unknown " + state);
                    }
                    break;
            }
        }

        // player prepared
        @Override
        public void onPrepared(IMediaPlayer player) {
            // Pending pause, pending start and auto-play are read first because setState(2) below
            // replaces the whole state word.
            final boolean needPause = (playState.getState() & 0x200) != 0;
            final boolean requestStart = (playState.getState() & 0x400) != 0;
            final boolean ignoreAutoPlay = mediaPlayer != null && mediaPlayer.isAutoPlay();
            if (VideoPlayerLog.isEnabled()) {
                boolean gpuMode =
                    mediaPlayer != null && mediaPlayer.getHWAccelStatus() == 1;
                VideoPlayerLog.debugWithTag(TAG,
                    "onPrepared-> state: " + playState.getStateName() + ", needPause ?" + needPause + ",isRequestToStart: " + requestStart
                        + ",isAutoPlayMode:" + ignoreAutoPlay + ",mediaCodec=" + gpuMode);
            }
            // The prepared steps run only if the state still read as preparing. A callback
            // arriving after a stop or reset has reset the state only updates the flags and
            // exact-seek setting.
            final boolean invalidState = playState.isPreparing();
            playState.clearState(1);
            playState.setState(2);
            if (mediaPlayer != null) {
                mediaPlayer.setExactSeekEnable(exactSeekEnabled);
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.debugWithTag(TAG, "onPrepared-> setExactSeekEnable " + exactSeekEnabled);
                }
            }
            if (invalidState) {
                // 258 is 256 and 2 combined.
                playState.setState(258);
                statisticsProvider.getDispatcher()
                    .onPlayerSet(mediaPlayer.getMediaPlayer());
                if (seekTarget > 0) {
                    seekTo(seekTarget, false /*now*/);
                    seekTarget = 0;
                }
                // A stored pause wins over a stored start. On a start, buffering is opened at
                // position 0, and an auto-play player gets startPlayback(false) so start() is not
                // sent twice.
                if (needPause) {
                    pause();
                } else {
                    if (requestStart) {
                        onBufferingStart(0, true);
                        startPlayback(!ignoreAutoPlay);
                    }
                    playState.clearState(1024);
                }
            }
        }

        // seek completed
        @Override
        public void onSeekComplete(IMediaPlayer mp, boolean hasAudioSeek) {
            // Tracking restarts after a seek and the dispatcher receives the audio-seek flag.
            if (bufferingView != null) {
                bufferingView.restartTracking();
            }
            statisticsProvider.getDispatcher()
                .onLoadingChanged(hasAudioSeek);
        }

        // player error
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Ends open buffering, drops the tracker, clears the playing, paused, preparing and
            // buffering flags and sets 0x80. The dispatcher gets the same callback that
            // prepareAsync uses for an empty URL; true marks the error as handled.
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG, "onError! what=" + what + ",extra=" + extra);
            }
            if (isBuffering()) {
                onBufferingEnd(true);
            }
            clearPlayerView();
            playState.clearState(1);
            playState.clearState(256);
            playState.clearState(32);
            playState.clearState(4);
            playState.clearState(8);
            playState.clearState(16);
            playState.setState(playState.getState() | 0x80);
            statisticsProvider.getDispatcher()
                .onProgressUpdate(mp.getCurrentPosition(), what, extra);
            return true;
        }
    }

}
