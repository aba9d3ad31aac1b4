/*
 * Plain holder pairing a player controller with its play URL info; ResumePlayerManager reads both
 * fields and calls release.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;

import video.url.PlayUrlInfo;

/**
 * 用于描述控制层的纯粹数据对象
 */
public class ResumePlayerState {
    public PlayerController videoPlayerInfo;
    PlayUrlInfo dataSource;


    void release() {
        // 调用即抛出 NullPointerException
        throw null;
    }
}
