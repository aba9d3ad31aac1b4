/*
 * Keeps static state for one resumable player: a cached ResumePlayerState plus the hash codes of a
 * context and a media player. isSamePlayerInstance unwraps a DispatchProxyPlayer or
 * DefaultMediaPlayer and compares it with those hash codes; destroyIfSamePlayer uses that test to
 * call destroyMediaPlayer, which zeroes both hashes and releases and drops the cached state.
 * ProxyPlayer.start() calls destroyIfSamePlayer before stopping a player whose source changes,
 * while hasResumablePlayer and getCurrentDataSourceUrl only read the cache.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import video.player.util.VideoPlayerLog;

public class ResumePlayerManager {
    /**
     * Null means nothing is cached; both readers below test it before touching its fields.
     */
    private static ResumePlayerState cachedState;
    /**
     * Compared by isSamePlayerInstance and reset to 0 by destroyMediaPlayer, together with
     * playerHashCode.
     */
    private static int contextHashCode;
    private static int playerHashCode;

    /**
     * Matching is by hash code only: a DispatchProxyPlayer is unwrapped through getPlayerDelegate,
     * a DefaultMediaPlayer is used as is, and any other type or null yields false.
     */
    public static boolean isSamePlayerInstance(final PlayerControl newPlayer) {
        if (newPlayer != null) {
            DefaultMediaPlayer defaultMediaPlayerController = null;
            if (newPlayer instanceof DispatchProxyPlayer) {
                defaultMediaPlayerController = ((DispatchProxyPlayer) newPlayer).getPlayerDelegate();
            } else if (newPlayer instanceof DefaultMediaPlayer) {
                defaultMediaPlayerController = (DefaultMediaPlayer) newPlayer;
            }
            if (defaultMediaPlayerController != null) {
                // With a view attached, the view's context is compared; without one, the branch
                // below compares newPlayer's own hash code with contextHashCode.
                if (defaultMediaPlayerController.getPlayerView() != null && defaultMediaPlayerController.getPlayerView().getView() != null) {
                    Context currentContext = defaultMediaPlayerController.getPlayerView().getView().getContext();
                    // All three tests must pass; a null media player stops the chain before its
                    // hashCode is read.
                    boolean isSamePlayer = (currentContext.hashCode() == contextHashCode)
                            && (defaultMediaPlayerController.getMediaPlayer() != null)
                            && (defaultMediaPlayerController.getMediaPlayer().hashCode() == playerHashCode);
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance begin ! currentContext is " + currentContext);
                    }
                    // A match is turned into false when the Activity is finishing; the cast
                    // requires the view's context to be an Activity.
                    if (isSamePlayer) {
                        if (((Activity) currentContext).isFinishing()) {
                            return false;
                        }
                    }
                    if (!isSamePlayer) {
                        if (VideoPlayerLog.isEnabled()) {
                            VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance false !(1)context.hashCode()=" + currentContext.hashCode() + ",sContext=" + contextHashCode);
                            if (defaultMediaPlayerController.getMediaPlayer() != null) {
                                VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance false !(2)getMediaPlayerHashCode=" + defaultMediaPlayerController.getMediaPlayer().hashCode() + ",sPlayerHashCode=" + playerHashCode);
                            }
                        }
                    } else {
                        if (VideoPlayerLog.isEnabled()) {
                            VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance true !");
                        }
                    }
                    return isSamePlayer;
                } else {
                    boolean isSamePlayer = (newPlayer.hashCode() == contextHashCode)
                            && (defaultMediaPlayerController.getMediaPlayer() != null)
                            && (defaultMediaPlayerController.getMediaPlayer().hashCode() == playerHashCode);
                    if (VideoPlayerLog.isEnabled()) {
                        VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance begin !");
                    }
                    if (!isSamePlayer) {
                        if (VideoPlayerLog.isEnabled()) {
                            VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance false !(1)context.hashCode()=" + newPlayer.hashCode() + ",sContext=" + contextHashCode);
                            if (defaultMediaPlayerController.getMediaPlayer() != null) {
                                VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance false !(2)getMediaPlayerHashCode=" + defaultMediaPlayerController.getMediaPlayer().hashCode() + ",sPlayerHashCode=" + playerHashCode);
                            }
                        }
                    } else {
                        if (VideoPlayerLog.isEnabled()) {
                            VideoPlayerLog.infoWithTag("ResumePlayer_d", "comparePlayerInstance true !");
                        }
                    }
                    return isSamePlayer;
                }
            } else {
                // The return inside the log block gives the same false as the one after it; the
                // null-player branch below works the same way.
                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.warnWithTag("ResumePlayer_d", "comparePlayerInstance failed! defaultMediaPlayerController is null ");
                    return false;
                }
                return false;
            }
        } else {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.warnWithTag("ResumePlayer_d", "comparePlayerInstance failed! controller is null ");
                return false;
            }
            return false;
        }
    }

    /**
     * Null when no state is cached or the cached state has no source.
     */
    public static String getCurrentDataSourceUrl() {
        if (cachedState != null && cachedState.dataSource != null) {
            return cachedState.dataSource.getOriginalUrl();
        }
        return null;
    }

    /**
     * Also needs a non-null videoPlayerInfo and a non-empty original URL, so state holding only a
     * source does not count.
     */
    public static boolean hasResumablePlayer() {
        return cachedState != null && cachedState.videoPlayerInfo != null && !TextUtils.isEmpty(getCurrentDataSourceUrl());
    }


    public static void destroyMediaPlayer() {
        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.infoWithTag("ResumePlayer_d", "destroyMediaPlayer all !!!");
        }

        // After this, isSamePlayerInstance can match only objects whose hash codes are 0.
        playerHashCode = 0;

        contextHashCode = 0;

        if (cachedState != null) {
            cachedState.release();
            cachedState = null;
        }

    }

    /**
     * Does nothing when the player does not match, including when it is null.
     */
    public static void destroyIfSamePlayer(PlayerControl player) {
        if (ResumePlayerManager.isSamePlayerInstance(player)) {
            ResumePlayerManager.destroyMediaPlayer();
        }
    }
}
