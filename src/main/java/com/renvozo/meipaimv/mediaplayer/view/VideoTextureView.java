/*
 * Scales and rotates video drawn into a TextureView by setting its transform matrix.
 * updateVideoShowSize stores the video width, height and rotation, and leaves the transform
 * unchanged until the TextureView is available and its wrapped listener has seen the surface.
 * After that it rebuilds the matrix when a scale type is set and both the view and video sizes are
 * nonzero, and otherwise applies the reset matrix. Surface availability, surface resizes and view
 * resizes all call it again with the stored values, so sizes set early take effect once the view
 * is ready. Window attach and detach are forwarded to optional listeners.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.renvozo.meipaimv.mediaplayer.scale.ScaleType;

import video.player.util.VideoPlayerLog;

public class VideoTextureView extends TextureView {

    /**
     * 视频的旋转角度
     */
    protected int videoRotation;

    /**
     * 视频的宽度
     */
    protected int videoWidth = 0;

    /**
     * 视频的高度
     */
    protected int videoHeight = 0;

    /**
     * 视频显示比例
     */
    protected ScaleType scaleType = ScaleType.FIT_CENTER;

    /**
     * Reset at the start of every rebuild, so each transform starts from identity instead of
     * adding to the last one.
     */
    protected final Matrix transformMatrix = new Matrix();

    /**
     * 标记 SurfaceTexture 是否可用
     */
    protected boolean surfaceAvailable;

    protected OnAttachToWindowListener onAttachListener;

    protected OnDetachFromWindowListener onDetachListener;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Non-opaque, so whatever lies behind the view shows through where the scaled video does
        // not cover it.
        setOpaque(false);
    }

    /**
     * 更新 VideoTextureView 的矩阵变化
     * 此操作将影响视频显示比例
     */
    private void updateMatrix() {
        // TextureView first stretches the frame to fill the view, so x and y are extra factors
        // relative to the view. Their start values, x = 1 and y = viewHeight / viewWidth, are
        // reused by the rotated cases.
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        /*
         * center : 自动旋转的视频以中点进行旋转，不对齐边界
         * fit_xy : 自动旋转之后依然对齐边界到视图的左边
         */
        float x = 1f, y = viewHeight / viewWidth;

        // Called only after both video sizes were checked nonzero, so these divisions are defined.
        final float videoWidthScale = viewWidth / videoWidth;
        final float videoHeightScale = viewHeight / videoHeight;

        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.debug("updateMatrix scaleType : " + scaleType
                    + ", view:" + viewWidth + "x" + viewHeight
                    + " , video:" + videoWidth + "x" + videoHeight
            );
        }

        switch (scaleType) {
            // Fill mode: the larger scale wins and the other axis overflows. With a 1080x1920 view
            // and a 1920x1080 video at 0 degrees, the scales are 0.5625 and 1.778, giving x = 3.16
            // and y = 1, that is 3413x1920 cropped at the sides.
            case CENTER_CROP:
            case FIT_XY:
                // 视频经过旋转之后宽高将会对调，所以旋转90度或270度的时候填充逻辑将会对调
                if (videoHeightScale > videoWidthScale) {
                    // 高铺满，需要裁剪宽的部分
                    if (videoRotation / 90 % 2 != 0) {
                        x = videoHeightScale * videoWidth / viewHeight;
                    } else {
                        x = videoHeightScale / videoWidthScale;
                        y = 1f;
                    }
                } else {
                    // 宽铺满，需要裁剪高的部分
                    if (videoRotation / 90 % 2 != 0) {
                        x = 1f / y;
                        y = videoWidthScale * videoHeight / viewWidth;
                    } else {
                        y = videoWidthScale / videoHeightScale;
                    }
                }
                break;
            case CENTER:
                // A video that fits is scaled back from the stretched view size to its native size.
                if (videoWidth <= viewWidth && videoHeight <= viewHeight) {
                    if (videoRotation / 90 % 2 != 0) {
                        x = videoWidth / viewHeight;
                        y = videoHeight / viewWidth;
                    } else {
                        x = videoWidth / viewWidth;
                        y = videoHeight / viewHeight;
                    }
                    break;
                }
                // 视频超出视图时按默认方式适配
            default:
                // Fit mode: the smaller scale wins. With the same 1080x1920 view and 1920x1080
                // video, y = 0.5625 / 1.778 = 0.316, so the picture is 1080x607 about the centre.
                if (videoHeightScale > videoWidthScale) {
                    if (videoRotation / 90 % 2 != 0) {
                        x = 1f / y;
                        y = videoWidthScale * videoHeight / viewWidth;
                    } else {
                        y = videoWidthScale / videoHeightScale;
                    }
                } else {
                    if (videoRotation / 90 % 2 == 0) {
                        x = videoHeightScale / videoWidthScale;
                        y = 1f;
                    } else {
                        // Example: a 1000x2000 view and a rotated video size of 1000x2000 at 90
                        // degrees give both scales 1, so x = 0.5 while y stays 2. The turn lays
                        // the stretched frame 2000 wide and 1000 tall, and the scale brings it
                        // back to 1000x2000.
                        x = videoHeightScale * videoWidth / viewHeight;
                    }
                }
                break;
        }

        final int pivotX, pivotY;
        // FIT_XY turns and scales about the top-left corner; every other type uses the view
        // centre.
        switch (scaleType) {
            case FIT_XY:
                pivotX = 0;
                pivotY = 0;
                break;
            default:
                pivotX = (int) (viewWidth / 2f);
                pivotY = (int) (viewHeight / 2f);
                break;
        }

        // 视频旋转
        if (videoRotation % 360 != 0) {
            // Each point is rotated first and scaled second, so x and y act on screen axes after
            // the turn. Whole turns skip the rotation.
            transformMatrix.preRotate(videoRotation, pivotX, pivotY);
        }

        transformMatrix.postScale(x, y, pivotX, pivotY);

        setTransform(transformMatrix);
    }

    /**
     * 清除视频的宽、高、旋转角度信息
     */
    public void clearVideoInfo() {
        // Only clears the fields; the current transform stays until updateVideoShowSize runs
        // again.
        videoWidth = 0;
        videoHeight = 0;
        videoRotation = 0;
    }

    /**
     * 更新视频显示的大小尺寸
     *
     * @param videoWidth    原始视频宽度
     * @param videoHeight   原始视频高度
     * @param videoRotation 原始视频旋转角度
     */
    public void updateVideoShowSize(int videoWidth, int videoHeight, int videoRotation) {
        // Stored before any check, so a call made too early is replayed later by the surface and
        // size callbacks.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoRotation = videoRotation;

        if (!isAvailable()) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.info("updateVideoShowSize failed ! isAvailable() false ");
            }
            return;
        }

        if (!surfaceAvailable) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.info("updateVideoShowSize failed ! mSurfaceAvailable false ");
            }
            return;
        }

        // When the inputs are incomplete, this reset matrix is applied below and undoes any
        // earlier scaling.
        transformMatrix.reset();

        // 只有当前预览区域(VideoTextureView)的大小和视频的数据有效后，
        // 才进行适配逻辑的处理
        if (scaleType == null) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.info("updateVideoShowSize failed ! scaleType is null");
            }
        } else if (getWidth() == 0 || getHeight() == 0) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.info("updateVideoShowSize failed ! getWidth() == 0 || getHeight() == 0 ");
            }
        } else if (videoWidth == 0 || videoHeight == 0) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.info("updateVideoShowSize failed ! videoWidth == 0 || videoHeight == 0 ");
            }
        } else {
            // updateMatrix sets the transform itself, hence the return.
            updateMatrix();
            return;
        }

        setTransform(transformMatrix);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onAttachListener != null) {
            onAttachListener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onDetachListener != null) {
            onDetachListener.onDetachedFromWindow();
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name for subclasses too, such as GLVideoTextureView.
        event.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoTextureView.class.getName());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Only a real size change rescales, reusing the stored video values.
        if (width != oldWidth || height != oldHeight) {
            updateVideoShowSize(videoWidth, videoHeight, videoRotation);
        }
    }

    public void setOnAttachFromWindow(OnAttachToWindowListener listener) {
        this.onAttachListener = listener;
    }

    public void setOnDetachFromWindow(OnDetachFromWindowListener listener) {
        this.onDetachListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        // Only stores the type; it takes effect on the next updateVideoShowSize, for example after
        // a size or surface change.
        this.scaleType = scaleType;

        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.debug("setScaleType : " + scaleType);
        }
    }

    /**
     * 包装 listener 相关接口的调用前后再以便监听 Surface 可用和销毁的事件
     *
     * @param listener 设置 自定义的 SurfaceTextureListener
     * @see SurfaceTextureListener
     */
    @Override
    public void setSurfaceTextureListener(final SurfaceTextureListener listener) {
        if (listener == null) {
            super.setSurfaceTextureListener(null);
            return;
        }

        // surfaceAvailable is set before the caller runs and cleared before the caller hears of
        // destruction, so size updates the caller triggers see the right state. After availability
        // and after resizes, the stored size is applied again.
        super.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceAvailable = true;
                listener.onSurfaceTextureAvailable(surface, width, height);

                if (VideoPlayerLog.isEnabled()) {
                    VideoPlayerLog.debug("onSurfaceTextureAvailable : " + scaleType +
                            " , video size :" + videoWidth + "x" + videoHeight
                            + " , rotation:" + videoRotation);
                }

                updateVideoShowSize(videoWidth, videoHeight, videoRotation);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                surfaceAvailable = false;
                return listener.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);

                updateVideoShowSize(videoWidth, videoHeight, videoRotation);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                listener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    /*
    ========================================================================================
    ================================== methods getter  =====================================
    ========================================================================================
     */
    public ScaleType getScaleType() {
        return scaleType;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /*
    ========================================================================================
    ================================== listener interface ==================================
    ========================================================================================
     */

    /**
     * 用于 {@link VideoTextureView#onAttachedToWindow()}
     * 在 VideoTextureView attached to window 事件触发以后的回调接口
     */
    public interface OnAttachToWindowListener {
        void onAttachedToWindow();
    }

    /**
     * 用于 {@link VideoTextureView#onDetachedFromWindow()}
     * 在 VideoTextureView detached from window 事件触发以后的回调接口
     */
    public interface OnDetachFromWindowListener {
        void onDetachedFromWindow();
    }

}
