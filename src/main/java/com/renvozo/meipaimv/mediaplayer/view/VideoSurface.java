package com.renvozo.meipaimv.mediaplayer.view;

import android.view.View;

import video.player.core.base.callback.PlayerCallback;

import com.renvozo.meipaimv.mediaplayer.controller.PlayerControl;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;

/**
 * Container view a PlayerController renders into. Size and rotation calls decide how the video is
 * fitted inside getView(), and added PlayerCallbacks follow the surface's lifecycle.
 */
public interface VideoSurface {
    /**
     * 将播放器和 VideoSurface 绑定
     *
     * @param player player
     */
    void bindPlayer(PlayerController player);

    /**
     * 发生旋转时调整视频呈现
     *
     * @param degree degree
     */
    void setVideoRotation(int degree);

    /**
     * 设置视频呈现的 size
     *
     * @param width  width
     * @param height height
     */
    void setVideoSize(int width, int height);

    /**
     * 获取当前视频呈现的容器
     *
     * @return view
     */
    View getView();

    /**
     * 解绑 player 和当前 surface
     *
     * @param player player
     */
    void unbindPlayer(final PlayerController player);

    /**
     * 保持屏幕不锁屏
     *
     * @param keepOn value
     */
    void setKeepScreenOn(final boolean keepOn);

    /**
     * 添加 PlayerCallback 监听
     *
     * @param listener listener
     */
    void addListener(PlayerCallback listener);

    /**
     * 设置当前状态监听
     *
     * @param control listener
     */
    void setStateListener(PlayerControl control);

}
