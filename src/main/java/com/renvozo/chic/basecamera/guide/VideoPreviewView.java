/*
 * Defines a video preview screen. Its members control playback state, loop, mute and progress
 * display, and capture inner and outer bitmaps. Others manage the selected items, feed album
 * media, show confirm info for a position, and check subscription with an optional price check. A
 * static resolve locates an implementation directly or through a ComponentProvider.
 */
package com.renvozo.chic.basecamera.guide;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.renvozo.chic.data.bean.album.AlbumMedia;
import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.room.entity.ChicConfirmInfo;
import com.renvozo.chic.subscribe.callback.ProductLoadCallback;
import com.renvozo.chic.video.VideoPlayManager;

import java.util.List;

public interface VideoPreviewView {

    /**
     * start is passed along with the item position, which uses the parameter name postion.
     */
    void updateVideoItem(int postion, boolean start);

    void setProgressVisible(boolean visible);

    void setMuted(boolean muted);

    boolean hasSelectedItems();

    boolean isVideoPrepared();

    Bitmap captureInnerBitmap();

    Bitmap captureOuterBitmap();

    void downloadSelectedItems();

    int getSelectedCount();

    /**
     * Unlike PreviewView's check, this takes an extra checkPrice flag.
     */
    boolean checkSubscription(ProductLoadCallback callback, int materialPosition, boolean checkPrice);

    void deleteSelectedItems();

    void releaseVideo();

    void setLooping(boolean looping);

    void setAlbumMedia(List<AlbumMedia> albumMediaList);

    void showConfirmInfo(int position, ChicConfirmInfo confirmInfo);

    /**
     * Returns a boolean so the caller can tell whether the implementation consumed the back press.
     */
    boolean onBackPressed();

    void deleteCurrentItem();

    void setRecordingEnabled(boolean enable);

    VideoPlayManager getVideoPlayManager();

    ChicConfirmInfo getConfirmInfo();

    /**
     * Same lookup order as the sibling resolvers: a direct implementation first, then a provider's
     * component of this type, and otherwise null.
     */
    static VideoPreviewView resolve(@Nullable Object raw) {
        if (raw instanceof VideoPreviewView) {
            return (VideoPreviewView) raw;
        }
        if (raw instanceof ComponentProvider) {
            final Object component = ((ComponentProvider) raw).getComponent(VideoPreviewView.class);
            if (component instanceof VideoPreviewView) {
                return (VideoPreviewView) component;
            }
        }

        return null;
    }
}
