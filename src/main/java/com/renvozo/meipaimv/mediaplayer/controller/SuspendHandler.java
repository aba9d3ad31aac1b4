package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;

/**
 * 播放器挂起调度器
 */

public interface SuspendHandler {

    /**
     * 请求进行挂起
     *
     * @param controller PlayerController
     */
    boolean requestSuspend(PlayerController controller);

    /**
     * 释放持有的播放器资源
     */
    void release();

    /**
     * 判断是否持有挂起的播放器
     */
    boolean isSuspend();
}
