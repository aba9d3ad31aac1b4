/*
 * Wraps a DefaultMediaPlayer and routes playback through a proxy cache. setupPlayer builds a
 * VideoDataSource from the current URL and an optional dispatch URL and hands it to the
 * data-source listener. It then asks a ChaosPlayerProcessor for a proxied URL, which becomes the
 * player's new data source. start decides whether that rebuild is needed by checking the player
 * state and comparing the player's URL with the stored urlDataSource, and it stops an unfinished
 * playback first. Every other PlayerControl call goes straight to the wrapped player.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.player.ChaosPlayerProcessor;
import com.renvozo.chaos.player.VideoDataSource;

import java.io.File;
import java.util.Objects;

import player.callback.DataSourceListener;
import player.callback.PlayerListenerRegistry;
import video.options.ProxyOptions;
import video.player.util.VideoPlayerLog;
import video.url.PlayUrlInfo;
import video.url.PlayableUrl;
import video.url.UrlSource;

/**
 * 代理播放器
 */

public class DispatchProxyPlayer implements PlayerControl {

    private static final String TAG = "DispatchProxyPlayer_d";

    private DefaultMediaPlayer player;
    private Context context;
    /**
     * Last data source given to the player. setupPlayer replaces it with the proxied form but
     * keeps its original URL, which start compares against.
     */
    private PlayUrlInfo urlDataSource;
    private DataSourceListener dataSourceManager;
    /**
     * Created lazily by getProcessor and dropped by setupPlayer(true), so each rebuild gets a new
     * processor.
     */
    private ChaosPlayerProcessor chaosPlayer;
    private HttpProxyCacheServer proxyCacheServer;
    /**
     * Listener from the previous setupPlayer call, kept so it can be unregistered before a new one
     * takes its place.
     */
    private CacheListener cacheListener;
    /**
     * When present and non-empty, its original URL becomes the dispatch URL of each new
     * VideoDataSource.
     */
    private UrlSource dispatchUrlDataSource;
    //播放器事件转发器
    private PlayerEventForwarder eventListener;

    /**
     * Registers the forwarder on the player's registry for each listener kind. The marker listener
     * is added only when the player has a suspend policy.
     */
    private void bindListeners() {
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

    private void setupPlayer(boolean updatePlayer) {
        // Throws with this message when no data source was set, since the proxied URL is built
        // from it.
        Objects.requireNonNull(urlDataSource, "mUrlDataSource is null ");
        if (VideoPlayerLog.isEnabled()) {
            Log.v(TAG, "-------- setup " + updatePlayer + ",mChaosPlayerProcessor=" + chaosPlayer);
        }
        final String dispatchUrl;
        if (dispatchUrlDataSource == null || TextUtils.isEmpty(dispatchUrlDataSource.getOriginalUrl())) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag(TAG,
                        "WARN!!!setup() -> " +
                                (dispatchUrlDataSource == null ? "mDispatchUrlDataSource=" + dispatchUrlDataSource
                                        : "getDispatchUrl()=" + dispatchUrlDataSource.getOriginalUrl())
                );
            }
            // A missing or empty dispatch URL is not an error: the VideoDataSource is built with
            // null in its place.
            dispatchUrl = null;
        } else {
            dispatchUrl = dispatchUrlDataSource.getOriginalUrl();
        }
        // When rebuilding, the old processor is detached from the dispatch callback and the cache
        // server and then dropped, so the getProcessor call below creates a new one.
        if (updatePlayer && chaosPlayer != null) {
            chaosPlayer.setDispatchCallBack(null);
            proxyCacheServer.unregisterCacheListener(chaosPlayer);
            chaosPlayer = null;
        }
        // This call also fills the chaosPlayer field, which the later lines use directly.
        ChaosPlayerProcessor processor = getProcessor();
        processor.setDispatchCallBack(dataSourceManager.getDispatchCallBack());
        if (cacheListener != null) {
            proxyCacheServer.unregisterCacheListener(cacheListener);
        }
        VideoDataSource dataSource = new VideoDataSource(urlDataSource.getUrl(), dispatchUrl);

        dataSourceManager.setDataSource(dataSource);

        CacheListener cacheListener = new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            }
        };
        this.cacheListener = cacheListener;
        chaosPlayer.registerCacheListener(cacheListener);
        // Turns the data source into the URL actually given to the player, with the proxy cache
        // server passed in.
        String proxyUrl = chaosPlayer.getPlayUrl(context, proxyCacheServer, dataSource);
        ProxyOptions options = dataSourceManager.getOptions();
        if (options != null) {
            player.setPlayerConfig(options);
        }
        // The proxied URL becomes the playable URL while the original URL is carried over
        // unchanged, so start's comparison of original URLs still matches after the swap.
        PlayUrlInfo newUrlSource = new PlayUrlInfo(proxyUrl, urlDataSource.getOriginalUrl());
        player.setDataSource(newUrlSource);
        this.urlDataSource = newUrlSource;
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

    /**
     * Reads the source back from the player, so urlDataSource holds the player's own PlayUrlInfo
     * for start's comparison.
     */
    @Override
    public void setDataSource(PlayableUrl dataSource) {
        player.setDataSource(dataSource);
        this.urlDataSource = player.getDataSource();
    }

    @Override
    public void setStreamType(int type) {
        player.setStreamType(type);
    }

    @Override
    public PlayerListenerRegistry getPlayerCore() {
        return player.getPlayerCore();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void setMuted(boolean mute) {
        player.setMuted(mute);
    }

    /**
     * Returns the existing processor, or creates one on first use and after setupPlayer(true) has
     * cleared it.
     */
    public ChaosPlayerProcessor getProcessor() {
        if (chaosPlayer == null) {
            chaosPlayer = new ChaosPlayerProcessor();
        }
        return chaosPlayer;
    }

    DefaultMediaPlayer getPlayerDelegate() {
        return player;
    }

    @Override
    public boolean pause() {
        return player.pause();
    }

    @Override
    public void seekTo(long positionMs, boolean accurate) {
        player.seekTo(positionMs, accurate);
    }

    @Override
    public void setExactSeekEnable(boolean enable) {
        player.setExactSeekEnable(enable);
    }

    /**
     * Rebuilds the data source before starting in three cases: the player is completed or in
     * error, either URL is missing, or the two original URLs differ after PlayUrlInfo.stripQuery.
     * Otherwise it only starts the player.
     */
    @Override
    public void start() {
        PlayUrlInfo mPlayableUrl = player.getDataSource();
        boolean needSetDataSource;
        if (player.isCompleted() || player.isError()) {
            needSetDataSource = true;
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "proxy need set new dataSource : " + player.getPlayState().getStateName());
            }
        } else {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "proxy start check ! dataSource=" + mPlayableUrl + ",mUrlDataSource=" + urlDataSource);
            }
            // Without both URLs there is nothing to compare, so a rebuild is requested.
            if (mPlayableUrl == null || urlDataSource == null) {
                needSetDataSource = true;
            } else {
                String url1 = PlayUrlInfo.stripQuery(mPlayableUrl.getOriginalUrl());
                String url2 = PlayUrlInfo.stripQuery(this.urlDataSource.getOriginalUrl());
                needSetDataSource = !url1.equals(url2);
                if (VideoPlayerLog.isEnabled() && needSetDataSource) {
                    VideoPlayerLog.debugWithTag(TAG, "proxy url1=" + url1 + ",url2=" + url2);
                }
            }
        }
        // With no stored urlDataSource the rebuild is skipped and the player starts with whatever
        // source it already holds, since setupPlayer would throw on a null source.
        if (needSetDataSource && urlDataSource != null) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debugWithTag(TAG, "proxy start with new dataSource ! player state is " + player.getStateName());
            }
            // A completed player is not stopped again. In error or with a changed URL, it is first
            // removed through ResumePlayerManager if it is the same player, then stopped.
            if (!player.isCompleted()) {
                ResumePlayerManager.destroyIfSamePlayer(player);
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.debugWithTag(TAG, "proxy start with new dataSource , but need stop first !");
                }
                player.stop();
            }
            // Listeners are bound on each rebuild, before the new proxied source is set.
            bindListeners();
            setupPlayer(true);
        }
        // Reached on every path, whether or not the source was rebuilt.
        player.start();
    }

    @Override
    public boolean stop() {
        return player.stop();
    }
}
