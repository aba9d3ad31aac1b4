/*
 * Manages the views over the player surface: a cover image, a gesture crop view added to a bound
 * container, and the surface view, which is paused on release. bind must come first, because
 * showCropView builds its view from the bound context and adds it to the bound container.
 * isCropActive reflects the CropConfig held between showCropView and removeCropView.
 */
package com.renvozo.library.mtmediakit.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.mtmediakit.model.CropModel;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.library.mtmediakit.widget.CropConfig;
import com.renvozo.library.mtmediakit.widget.GestureScissorView;
import com.renvozo.mtmvcore.backend.android.surfaceview.GLSurfaceView20;
import com.renvozo.mtmvcore.backend.android.surfaceview.TextureView20;

public class PlayerViewController {

    private ViewGroup container;
    private View surfaceView;

    private GestureScissorView cropView;
    private ImageView coverView;

    private CropConfig cropConfig;

    private Context context;

    /**
     * Binds the context the views are made with and the container the crop view goes into.
     */
    public void bind(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public void release() {
        if (surfaceView != null) {
            // The surface is paused according to which of the two view types it is; any other View
            // is simply dropped.
            if (surfaceView instanceof GLSurfaceView20) {
                ((GLSurfaceView20) surfaceView).onPause();
            } else if (surfaceView instanceof TextureView20) {
                ((TextureView20) surfaceView).onPause();
            }
            surfaceView = null;
        }

        // removeCropView needs the container, so the crop view is taken out before the container
        // reference is cleared.
        if (container != null) {
            removeCropView();
            container = null;
        }

        if (coverView != null) {
            coverView.setImageBitmap(null);
            coverView = null;
        }

        LogHelper.info("PlayerViewController", "release");
    }

    /**
     * 是否处于裁剪状态
     */
    public boolean isCropActive() {
        if (null != cropConfig) {
            return cropConfig.isActive();
        }
        return false;
    }

    /**
     * 隐藏封面
     */
    public boolean isCoverViewShowing() {
        // True only when a cover view exists and is VISIBLE; GONE and INVISIBLE both count as not
        // showing.
        return coverView != null && coverView.getVisibility() == View.VISIBLE;
    }

    public void hideCoverView() {
        LogHelper.info("PlayerViewController", "hideCoverView");

        if (coverView != null) {
            // The bitmap is cleared before hiding so the view no longer holds the image.
            coverView.setImageBitmap(null);
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示封面
     *
     * @param bitmap 封面图像
     */
    public void showCoverView(Bitmap bitmap) {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
            coverView.setImageBitmap(bitmap);
            // bitmap must not be null here, since its size is read for the log line.
            LogHelper.info("PlayerViewController", "showCoverView, width:" + bitmap.getWidth() + ", height:" + bitmap.getHeight());
        }
    }

    /**
     * 显示裁剪界面
     *
     * @param cropConfig  裁剪配置信息
     * @param cropAspectRatio  裁剪比例
     * @param cropModel 当前裁剪数据
     */
    public void showCropView(CropConfig cropConfig, float cropAspectRatio, CropModel cropModel) {
        this.cropConfig = cropConfig;

        LogHelper.info("PlayerViewController", "showCropView");

        // A new crop view is built on every call from the bound context, so bind must have been
        // called first.
        cropView = new GestureScissorView(context);
        cropView.setup(cropConfig, cropModel);
        cropView.setTargetAspectRatio(cropAspectRatio);
        container.addView(cropView);
    }

    /**
     * 移除裁剪窗口
     */
    public void removeCropView() {
        LogHelper.info("PlayerViewController", "removeCropView");

        // With no crop view or no container nothing is removed and cropConfig is kept, so
        // isCropActive can still report it.
        if (cropView != null && container != null) {
            container.removeView(cropView);
            cropView = null;
            cropConfig = null;
        }
    }
}
