/*
 * Wraps a DefaultMediaPlayer so that playback goes through an HTTP proxy cache server and its
 * events reach a ChaosPlayerProcessor. Most PlayerControl methods delegate straight to the wrapped
 * player; start() decides, from player state and original URLs, whether to stop the player and
 * switch to a new source from the processor. An anonymous PlayerEventListener, wrapped in
 * PlayerEventForwarder and registered on the player core, relays core callbacks to the processor
 * and turns errors into codes for ProgressListener callbacks. The processor and the cache listener
 * are shared by these paths, dropped on reset or destroy and recreated lazily.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.player.ChaosPlayerProcessor;
import com.renvozo.chaos.player.VideoDataSource;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;
import com.renvozo.meipaimv.mediaplayer.view.VideoSurface;

import video.proxy.ProxyCacheManager;
import player.callback.PlayerListenerRegistry;
import player.callback.ProgressListener;
import video.url.PlayUrlInfo;
import video.url.PlayableUrl;
import video.player.util.ShortUtils;
import video.player.util.VideoPlayerLog;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;

/**
 * 播放器代理
 */
public class ProxyPlayer implements PlayerControl {
    private final Context context;
    /**
     * The listener is built by the field initializer, before the constructor body runs, and reads
     * player, chaosPlayerProcessor and proxyCacheServer only when a callback fires.
     */
    private final PlayerEventForwarder eventListener = new PlayerEventForwarder(new PlayerEventListener() {

        @Override
        public void onRestart(boolean needToLoop, boolean isPlaying) {
            // The processor hears a restart only while isPlaying is true, receiving the wrapped
            // player's duration.
            if (isPlaying) {
                getChaosPlayerProcessor().onRestart(player.getDuration());
            }
        }

        @Override
        public void onStop(long duration, long currentPosition, boolean isCompleted) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, " proxy onStop! willDestroy=" + isCompleted + ",mChaosPlayerProcessor=" + chaosPlayerProcessor);
            }
            // Only a completing stop reaches the processor, and onStopPlay takes position first
            // and duration second, the reverse of this method's parameters.
            if (isCompleted) {
                getChaosPlayerProcessor().onStopPlay(currentPosition, duration);
            }
        }

        @Override
        public void onVideoDestroy(long duration, long currentPosition) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.infoWithTag(TAG, "proxy onVideoDestroy ! mChaosPlayerProcessor=" + chaosPlayerProcessor);
            }
            // Detaches and unregisters the current processor and cache listener from the proxy
            // server, then nulls both, so the next getChaosPlayerProcessor call builds a new
            // processor.
            if (chaosPlayerProcessor != null) {
                chaosPlayerProcessor.setDispatchCallBack(null);
                proxyCacheServer.unregisterCacheListener(chaosPlayerProcessor);
            }
            if (cacheListener != null) {
                proxyCacheServer.unregisterCacheListener(cacheListener);
            }
            chaosPlayerProcessor = null;
            cacheListener = null;
        }

        @Override
        public void onBufferEnd() {
            getChaosPlayerProcessor().onBufferEnd();
        }

        @Override
        public void onBufferStart(long percent) {
            getChaosPlayerProcessor().onBufferStart(percent);
        }

        @Override
        public void onPrepared() {
            PlayerController mediaPlayer = player.getMediaPlayer();
            int mVideoDec = mediaPlayer == null ? 0 : mediaPlayer.getVideoDecoder();
            getChaosPlayerProcessor().onPrepared(mVideoDec);
        }

        @Override
        public void onError(List<ProgressListener> messages, long duration, int what, int extra) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.logLibraryDebug(TAG, "++++++ onError intercept!!! " + duration + "/" + what + "/" + extra);
            }
            // The processor gets a text code: what=1, extra=-5 gives "1,-5"; for what 802 with a
            // media player present, the decoder error is appended as a third field.
            String error = what + "," + extra;
            if (what == 802 && player.getMediaPlayer() != null) {
                error += ",";
                error += player.getMediaPlayer().getVideoDecoderError();
            }
            getChaosPlayerProcessor().onError(duration, error);
            // Picks the code for ProgressListener callbacks: proxy errors 403 and 404 stay, 503 or
            // anything from 500 up becomes 500, other proxy codes such as 401 become 888400, and
            // non-proxy errors become 10000.
            int localError;
            if (getChaosPlayerProcessor().isProxyError()) {
                final int errorCode = getChaosPlayerProcessor().getProxyErrorCode();
                if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    localError = HttpURLConnection.HTTP_FORBIDDEN;
                } else if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    localError = HttpURLConnection.HTTP_NOT_FOUND;
                } else if (errorCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    localError = HttpURLConnection.HTTP_INTERNAL_ERROR;
                } else {
                    localError = 888400;
                }
            } else {
                localError = 10000;
            }

            // Listeners get localError and the packed what/extra pair, not the text sent to the
            // processor.
            int wwhat = ShortUtils.packShorts(what, extra);
            // 内核遇到无法弥补的错误，删除缓存
            // Only these two signed values drop the cached file.
            if (extra == -1094995529 || extra == 0x80000000) {
                deleteSaveCacheFile();
            }
            // Each non-null entry gets the same three values; null entries are skipped and an
            // empty list notifies nobody.
            for (int i = 0; i < messages.size(); i++) {
                ProgressListener message = messages.get(i);
                if (message != null) {
                    message.onProgress(duration, localError, wwhat);
                }
            }
        }

        @Override
        public void onPrepareAsync() {
            getChaosPlayerProcessor().onPrepareAsync();
        }

        @Override
        public void onSeekTo(long currentTime, long totalTime) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "seek " + currentTime + "/" + totalTime);
            }
            getChaosPlayerProcessor().onSeekTo(currentTime, totalTime, false);
        }
    });

    /**
     * Created in the constructor, nulled by onVideoDestroy and by switchDataSource(true), and
     * rebuilt on demand by getChaosPlayerProcessor.
     */
    private ChaosPlayerProcessor chaosPlayerProcessor;
    private CacheServerHolder proxyConfig;

    /**
     * After switchDataSource this holds the play URL from the processor together with the
     * unchanged original URL, which start() and deleteSaveCacheFile key on.
     */
    private PlayUrlInfo dataSource;
    private HttpProxyCacheServer proxyCacheServer;
    private DefaultMediaPlayer player;
    private final static String TAG = "ProxyPlayer_d";
    /**
     * Listener registered through the processor for the current source; replaced on each switch
     * and unregistered from the proxy server on destroy.
     */
    private CacheListener cacheListener;

    public ProxyPlayer(Context context, VideoSurface videoSurface) {
        this(context, videoSurface, new CacheServerHolder.ProxyServerBuilder(ProxyCacheManager.getProxy(context, -100)).build());
    }

    public ProxyPlayer(Context appContext, VideoSurface videoSurface, CacheServerHolder proxyConfig) {
        this.context = appContext;
        proxyCacheServer = proxyConfig.getProxyCacheServer(context);
        if (VideoPlayerLog.isEnabled()) {
            ChaosCoreService.setEnableLog(true);
        }
        // 播放器内核
        player = new DefaultMediaPlayer(context, videoSurface);
        // player is assigned before attachEventListeners runs below, since registration goes
        // through player.getPlayerCore().
        chaosPlayerProcessor = new ChaosPlayerProcessor();
        this.proxyConfig = proxyConfig;

        // 事件处理器
        attachEventListeners();
    }


    /**
     * 清缓存
     */
    private void deleteSaveCacheFile() {
        // Returns without deleting when there is no config, no source or an empty original URL.
        if (proxyConfig == null) {
            return;
        }
        if (dataSource == null) {
            return;
        }
        if (TextUtils.isEmpty(dataSource.getOriginalUrl())) {
            return;
        }
        String fileUrl = dataSource.getOriginalUrl();
        // The cache entry is keyed by the original URL, not the play URL; the result is only
        // logged.
        boolean isDelete = proxyCacheServer.deleteCache(fileUrl, true);
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.infoWithTag(TAG, "deleteSaveCacheFile() " + isDelete);
        }
    }

    /**
     * Registers the forwarder for seven listener kinds, adding markers only with a suspend policy;
     * runs in the constructor and on each reset in start().
     */
    private void attachEventListeners() {
        player.getPlayerCore().addTimeUpdateListener(eventListener);
        player.getPlayerCore().addFrameFilter(eventListener);
        player.getPlayerCore().addLifecycleListener(eventListener);
        player.getPlayerCore().addTimeRangeListener(eventListener);
        player.getPlayerCore().addBufferingListener(eventListener);
        player.getPlayerCore().addStateListener(eventListener);
        player.getPlayerCore().addBufferUpdateListener(eventListener);
        if (player.getSuspendPolicy() != null) {
            player.getPlayerCore().addMarkerListener(eventListener);
        }
    }

    private void switchDataSource(boolean reset) {
        Objects.requireNonNull(dataSource, "mUrlDataSource is null ");
        // 切换时重置chaos播放器处理器

        if (reset) {
            // With reset, the old processor is detached and unregistered, so the
            // getChaosPlayerProcessor call below creates a new one.
            if (chaosPlayerProcessor != null) {
                chaosPlayerProcessor.setDispatchCallBack(null);
                proxyCacheServer.unregisterCacheListener(chaosPlayerProcessor);
            }
            chaosPlayerProcessor = null;
        }

        getChaosPlayerProcessor().setDispatchCallBack(proxyConfig.getDispatchCallBack());

        // 注销旧地址的调度回调和统计
        if (!TextUtils.isEmpty(dataSource.getUrl())) {
            String origUrl = dataSource.getUrl();
            ChaosCoreService.getInstance().unRegisterDispatchCallBack(origUrl);
            ChaosCoreService.getInstance().unRegisterStatistics(origUrl);
        }
        // 将数据源列表生效
        VideoDataSource videoDataSource = new VideoDataSource(dataSource.getUrl(),null);
        if (cacheListener != null) {
            proxyCacheServer.unregisterCacheListener(cacheListener);
        }
        // Each switch unregisters the previous listener from the server and registers a new one
        // through the processor.
        cacheListener = new CacheListener() {
        };
        getChaosPlayerProcessor().registerCacheListener(cacheListener);
        // chaosPlayerProcessor is non-null here because getChaosPlayerProcessor ran just above;
        // the URL it returns becomes the player's source while the original URL is kept.
        String playUrl = chaosPlayerProcessor.getPlayUrl(context, proxyCacheServer, videoDataSource);
        PlayUrlInfo urlInfo = new PlayUrlInfo(playUrl, dataSource.getOriginalUrl());
        player.setDataSource(urlInfo);
        this.dataSource = urlInfo;
    }

    @Override
    public boolean isPrepared() {
        return player.isPrepared();
    }

    @Override
    public boolean isCompleted() {
        return player.isCompleted();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void setDataSource(PlayableUrl dataSource) {
        player.setDataSource(dataSource);
        this.dataSource = player.getDataSource();
    }

    @Override
    public void setStreamType(int streamType) {
        player.setStreamType(streamType);
    }

    @Override
    public PlayerListenerRegistry getPlayerCore() {
        return player.getPlayerCore();
    }

    @Override
    public void setVolume(float leftVolume) {
        player.setVolume(leftVolume);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    /**
     * Lazily recreates the processor after a reset or destroy; one made here outside
     * switchDataSource gets no dispatch callback or cache listener from this class.
     */
    public ChaosPlayerProcessor getChaosPlayerProcessor() {
        if (chaosPlayerProcessor == null) {
            chaosPlayerProcessor = new ChaosPlayerProcessor();
            if (VideoPlayerLog.isEnabled()) {
                Log.i(TAG, "~~~~~ new ChaosPlayerProcessor() ");
            }
        }
        return chaosPlayerProcessor;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean pause() {
        return player.pause();
    }

    @Override
    public void seekTo(long position, boolean fastFlush) {
        player.seekTo(position, fastFlush);
    }

    @Override
    public void setExactSeekEnable(boolean exactSeekEnable) {
        player.setExactSeekEnable(exactSeekEnable);
    }

    @Override
    public void start() {
        // Reset is forced when the player is completed or in error or either source is missing;
        // otherwise it happens only when the original URLs differ after PlayUrlInfo.stripQuery.
        PlayUrlInfo lastDataSource = player.getDataSource();
        boolean reset = false;
        if (!player.isCompleted() && !player.isError() && lastDataSource != null && dataSource != null) {
            String url1 = PlayUrlInfo.stripQuery(lastDataSource.getOriginalUrl());
            String url2 = PlayUrlInfo.stripQuery(dataSource.getOriginalUrl());
            reset = !url1.equals(url2);
        } else {
            reset = true;
        }

        // A null dataSource still sets reset above, but this guard then skips the switch and
        // start() runs on the player's current source.
        if (reset && dataSource != null) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "proxy start with new dataSource ! player state is " + player.getStateName());
            }
            // A completed player is left as is; otherwise resume state tied to this player is
            // destroyed before stop().
            if (!player.isCompleted()) {
                ResumePlayerManager.destroyIfSamePlayer(player);
                player.stop();
            }
            attachEventListeners();

            switchDataSource(true);
        }
        player.start();
    }

    @Override
    public boolean stop() {
        return player.stop();
    }

}
