/*
 * Extends ImageMatrixLayer by choosing the rectangle the image is fitted into and by forwarding
 * its matrix, translation and scale hooks to a MatrixLayerListener. setContentSize and
 * setContentPadding are alternative modes: each clears the other's values and recomputes the base
 * matrix at once. The listener's default methods turn the detailed events into simpler callbacks.
 * ImageExtraLayer, for example, overrides only onAttach, onMatrixChanged, onScale, onDrag and
 * onBoundsChanged.
 */
package com.renvozo.chic.widget.gestureImage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renvozo.widget.layeredimageview.AbsLayerContainer;
import com.renvozo.widget.layeredimageview.layer.ImageMatrixLayer;

/**
 * 确认页与相册大图使用的图像矩阵图层: 图像适配到给定的内容尺寸或内边距之内, 矩阵的变化报给监听者
 */
public class CustomImageMatrixLayer extends ImageMatrixLayer {
    private final MatrixLayerListener listener;
    /**
     * A value of -1 means no fixed size is set; getContentRect then falls back to the padding or
     * to the base class.
     */
    private int contentWidth = -1;
    private int contentHeight = -1;
    private Rect contentPadding;

    public CustomImageMatrixLayer(AbsLayerContainer container, Context context, MatrixLayerListener listener) {
        super(container, context);
        this.listener = listener;
    }

    /**
     * 图像适配到容器中央 width x height 的区域
     */
    public void setContentSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        // Clearing the padding leaves the fixed size as the only mode in effect.
        contentPadding = null;
        updateBaseMatrix();
    }

    /**
     * 图像适配到容器去掉 padding 后的区域
     */
    public void setContentPadding(Rect padding) {
        // The Rect is copied, so later changes to the caller's object have no effect here.
        contentPadding = new Rect(padding);
        contentWidth = -1;
        contentHeight = -1;
        updateBaseMatrix();
    }

    /**
     * 主手指抬起时: 若这次触摸移动、缩放或按动作缩放了图像, 则由图层处理(返回 true)
     */
    public boolean handleFingerUp(MotionEvent event) {
        return isGestureHandled();
    }

    /**
     * 立即清除缩放与拖动
     */
    public void resetMatrix() {
        resetSuppMatrix();
    }

    @Override
    protected void getContentRect(RectF out) {
        AbsLayerContainer container = getContainer();
        // This centres the size in the container. For example, a 1080x1920 container with content
        // 1000x1000 gives (40, 460, 1040, 1460). A zero or negative dimension falls through to the
        // padding or the default.
        if (contentWidth > 0 && contentHeight > 0) {
            float left = (container.getWidth() - contentWidth) / 2f;
            float top = (container.getHeight() - contentHeight) / 2f;
            out.set(left, top, left + contentWidth, top + contentHeight);
        } else if (contentPadding != null) {
            out.set(contentPadding.left, contentPadding.top,
                    container.getWidth() - contentPadding.right, container.getHeight() - contentPadding.bottom);
        } else {
            super.getContentRect(out);
        }
    }

    @Override
    protected void onBaseMatrixChanged(Matrix matrix) {
        // The listener may be null, so each forwarding hook checks it.
        if (listener != null) {
            listener.onMatrixUpdated(this, matrix);
        }
    }

    @Override
    protected void onMatrixApplied(Matrix matrix, float scale, RectF displayRect) {
        if (listener != null) {
            listener.onMatrixChanged(this, matrix, scale, displayRect);
            // The listener gets a fresh copy it may keep (ImageExtraLayer stores it as its
            // bounds). This call runs after onMatrixChanged.
            listener.onBoundsChanged(this, new RectF(displayRect));
        }
    }

    @Override
    protected void onTranslated(float dx, float dy, boolean isMajor) {
        if (listener != null) {
            listener.onTranslate(this, dx, dy, isMajor);
        }
    }

    @Override
    protected void onScaleStarted(float scale, float rotate, boolean isMajor) {
        if (listener != null) {
            listener.onScaleStart(this, scale, rotate, isMajor);
        }
    }

    /**
     * 图像矩阵的监听者. 容器把完整的事件(onMatrixUpdated, onMatrixChanged 带比例与区域, onTranslate)
     * 转给各图层; 默认实现把它们交给较简的回调(onAttach, onMatrixChanged, onScale, onDrag), 图层只需实现
     * 其中所需的
     */
    public interface MatrixLayerListener {
        /** 基础矩阵重新计算(新的图像或尺寸), 用户缩放回到 1 */
        default void onMatrixUpdated(CustomImageMatrixLayer layer, Matrix matrix) {
            // By default this becomes onAttach, with the layer's current scale and a copy of its
            // display rect.
            onAttach(layer, matrix, layer.getScale(), new RectF(layer.getDisplayRect()));
        }

        default void onMatrixChanged(CustomImageMatrixLayer layer, Matrix matrix, float scale, RectF rect) {
            // By default this splits into the two-argument onMatrixChanged, then onScale focused
            // on the rect's horizontal centre with fromUser set to true.
            onMatrixChanged(layer, matrix);
            onScale(layer, rect.centerX(), scale, true);
        }

        default void onTranslate(CustomImageMatrixLayer layer, float transX, float transY, boolean isMajor) {
            // isMajor is passed on as fromUser.
            onDrag(layer, transX, transY, isMajor);
        }

        default void onScaleStart(CustomImageMatrixLayer layer, float scale, float rotate, boolean isMajor) {
        }

        default void onBoundsChanged(CustomImageMatrixLayer layer, RectF imageBounds) {
        }

        default void onAttach(CustomImageMatrixLayer layer, Matrix matrix, float initialScale, RectF initBound) {
        }

        default void onMatrixChanged(CustomImageMatrixLayer layer, Matrix matrix) {
        }

        default void onScale(CustomImageMatrixLayer layer, float focusX, float scale, boolean fromUser) {
        }

        default void onDrag(CustomImageMatrixLayer layer, float dx, float dy, boolean fromUser) {
        }
    }
}
