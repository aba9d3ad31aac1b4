/*
 * Holds the pixel sizes, scale factors, colours and layout resource that BaseCameraButton,
 * ButtonState and ButtonPaints read. The sizes are converted from dp when an instance is created,
 * and each setter returns this so calls can be chained.
 */
package com.renvozo.chic.widget.camerabutton;

import com.renvozo.chic.framework.R;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.library.util.display.DimenUtils;

public class ButtonConfig {

    /**
     * 0 until setLayoutRes is called; setup inflates this resource into the button.
     */
    private int layoutRes;

    // 基础尺寸
    private float size = DimenUtils.dpToPxFloat(92);
    private float radiusX = DimenUtils.dpToPxFloat(90);
    private float radiusY = DimenUtils.dpToPxFloat(90);
    private float strokeWidth = DimenUtils.dpToPxFloat(5);
    private float innerSize = DimenUtils.dpToPxFloat(84);
    // 内边距
    private float inset = DimenUtils.dpToPxFloat(10);
    /**
     * Stays 0 until setSize or setRadii runs, and whichever runs last wins. setSize(92) with
     * stroke 5 gives 43.5, and setRadii(40, 45) gives 45. The press animation grows the base
     * radius toward this value.
     */
    private float maxRadius;
    // 按压相关
    private float pressedScale = 0.575f;
    private float normalScale = 1.0f;
    // 颜色配置
    private int ringColor = ResourceUtils.getColor(R.color.color_f5f5f5_80);
    /**
     * 0 means no solid colour, and ButtonPaints uses a sweep gradient instead.
     */
    private int progressColor = 0;

    public float getSize() {
        return size;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public float getNormalScale() {
        return normalScale;
    }

    public float getPressedScale() {
        return pressedScale;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public int getRingColor() {
        return ringColor;
    }

    public float getMaxRadius() {
        return maxRadius;
    }

    public float getInset() {
        return inset;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getInnerSize() {
        return innerSize;
    }

    public float getRadiusY() {
        return radiusY;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Also recomputes maxRadius, overwriting any value set by setRadii.
     */
    public ButtonConfig setSize(float size) {
        this.size = size;
        maxRadius = this.size / 2 - strokeWidth / 2;
        return this;
    }

    public ButtonConfig setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public ButtonConfig setRadii(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        maxRadius = Math.max(radiusX, radiusY);
        return this;
    }

    public ButtonConfig setRingColor(int ringColor) {
        this.ringColor = ringColor;
        return this;
    }

    public ButtonConfig setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public ButtonConfig setInnerSize(float innerSize) {
        this.innerSize = innerSize;
        return this;
    }

}
