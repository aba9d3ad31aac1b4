/*
 * Presents a player's video in a VideoTextureView and tracks that view's Surface. The view's
 * SurfaceTexture callbacks create or release a Surface and call start or stop on every registered
 * PlayerCallback. bindPlayer hands the current Surface to a player, and unbindPlayer takes it away
 * and clears the size data. Video size and rotation are kept here and passed to the view already
 * swapped for 90 and 270 degrees.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import video.player.core.base.callback.PlayerCallback;

import com.renvozo.meipaimv.mediaplayer.controller.PlayerControl;
import com.renvozo.meipaimv.mediaplayer.controller.player.PlayerController;

import video.player.util.VideoPlayerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 使用 {@link VideoTextureView} 的保证在适配的状态下的视频呈现的 {@link VideoSurface}
 */
public class TextureVideoSurface implements VideoSurface {

    private VideoTextureView textureView;
    private Surface surface;
    private List<PlayerCallback> listeners;
    private int videoWidth;
    private int videoHeight;
    private int rotation;

    /**
     * With no view given, a new one is made. A given view first loses any earlier listener, so
     * only this object's callbacks remain.
     */
    public TextureVideoSurface(Context context, VideoTextureView videoTextureView) {
        if (videoTextureView == null) {
            createTextureView(context);
            setupSurfaceListener();
        } else {
            this.textureView = videoTextureView;
            // reset and remove listener
            textureView.setSurfaceTextureListener(null);
            setupSurfaceListener();
        }
    }

    private void createTextureView(Context context) {
        textureView = new VideoTextureView(context);
    }

    private void setupSurfaceListener() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (VideoPlayerLog.isEnabled()) {
                    Log.d("TextureViewPlayer_d", String.format(Locale.getDefault(), "onSurfaceTextureAvailable size: %d , %d", width, height));
                }
                // Wraps the texture the view hands in; with GLVideoTextureView this is the
                // renderer's inner texture.
                surface = new Surface(surfaceTexture);
                //通知监听者 Surface 可用
                if (listeners != null && !listeners.isEmpty()) {
                    for (int index = 0; index < listeners.size(); index++) {
                        listeners.get(index).start();
                    }
                }
                //API 22 及以下重新刷新视频尺寸
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    refreshVideoSize();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (surface != null) {
                    // Surface.release is only called from KitKat on; the reference is dropped
                    // either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        surface.release();
                    }
                }
                surface = null;
                if (listeners != null && !listeners.isEmpty()) {
                    for (int index = 0; index < listeners.size(); index++) {
                        listeners.get(index).stop();
                    }
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    @Override
    public void bindPlayer(PlayerController player) {
        // Before the surface exists nothing is set, so the player only gets a surface from a
        // bindPlayer call made after availability.
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setVideoRotation(int videoRotation) {
        if (VideoPlayerLog.isEnabled()) {
            Log.i("VideoTextureView", String.format(Locale.getDefault(), "onVideoDegreeChanged is: %d ", videoRotation));
        }
        setRotation(videoRotation);
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        // Zero in either dimension stores the value but changes nothing on screen. The view holds
        // rotated dimensions, so the check compares against those: for 1920x1080 at 90 degrees it
        // compares against 1080x1920.
        if (videoHeight != 0 && videoWidth != 0) {
            if (textureView != null && textureView.getVideoWidth() == getRotatedWidth() &&
                    textureView.getVideoHeight() == getRotatedHeight()) {
                return;
            }
            if (VideoPlayerLog.isEnabled()) {
                Log.i("VideoTextureView", String.format(Locale.getDefault(), "video size is: %d x %d , has set : %d x %d",
                        width, height, textureView.getVideoWidth(), textureView.getVideoHeight()));
            }
            refreshVideoSize();
        }
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public void unbindPlayer(PlayerController player) {
        // The player loses its output first; then the view and this object forget the size, and
        // callbacks that are no longer playing are dropped.
        player.setSurface(null);
        textureView.clearVideoInfo();
        videoHeight = 0;
        videoWidth = 0;
        removeInactiveListeners();
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        if (textureView != null) {
            textureView.setKeepScreenOn(keepScreenOn);
        }
    }

    @Override
    public void addListener(PlayerCallback listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are detected with contains, that is by equals; the list is created on first
        // use.
        if (listeners != null && listeners.contains(listener)) {
            return;
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void setStateListener(PlayerControl controller) {

    }

    public void removeInactiveListeners() {
        if (listeners != null) {
            for (int index = 0; index < listeners.size(); index++) {
                if (!listeners.get(index).isPlaying()) {
                    // Stepping the index back keeps the element shifted into this slot from being
                    // skipped. With [a, b] both idle, removing a at 0 moves b to 0, which is then
                    // checked next.
                    listeners.remove(index);
                    index--;
                }
            }
        }
    }

    public int getRotatedHeight() {
        // rotation / 90 % 2 is nonzero for 90, 270 and also -90, which swaps width and height; 0
        // and 180 keep them.
        return rotation / 90 % 2 == 0 ? videoHeight : videoWidth;
    }

    public int getRotatedWidth() {
        return rotation / 90 % 2 == 0 ? videoWidth : videoHeight;
    }

    public void refreshVideoSize() {
        if (textureView != null) {
            // Passes the rotated size with the raw rotation; the view stores these and applies
            // them only once its surface is available.
            textureView.updateVideoShowSize(getRotatedWidth(), getRotatedHeight(), this.rotation);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        // Reapplies the stored size with the new angle.
        refreshVideoSize();
    }
}
