/*
 * Extension functions on BaseCameraConfig that read camera layout and skin values and turn them
 * into pixel sizes, flags, colors or view changes. Reads walk camera.layoutConfig or
 * camera.skinConfig, and dp values go through DimenUtils or the convert helpers. Several lookups
 * pick the full-display or normal variant from DisplayUtils.isFullDisplayScreen. Variants with a
 * nullable receiver fall back to fixed defaults when there is no config. Parse failures in the box
 * inset and extra area readers leave zero values and, when AppSwitches.isNetEnvironmentFlag is
 * set, post a toast on the main thread.
 */
package com.renvozo.chic.basecamera.online.config

import android.graphics.Rect
import com.renvozo.chic.utils.convertIntToPx
import com.renvozo.chic.utils.roundRectToPx
import com.renvozo.chic.utils.scaleRectInPlace
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.util.display.DimenUtils

/**
 * 录制提示的边距（px），未配置时返回 null
 */
fun BaseCameraConfig.getFrameTop(): Int? {
    // Either branch returns null right away when its margin is missing, so a null margin never
    // reaches convertIntToPx.
    val recordTipLabel = if (DisplayUtils.isFullDisplayScreen()) {
        camera.layoutConfig.bottomItem.recordTipsLabel.marginFull ?: return null
    } else {
        camera.layoutConfig.bottomItem.recordTipsLabel.marginNormal ?: return null
    }
    return recordTipLabel.convertIntToPx()
}

/**
 * 录制按钮竖直方向半径，未配置（-1）时使用 recordRadius
 */
fun BaseCameraConfig.getRecordVerticalRadius(): Float {
    // -1 marks the vertical radius as unset. For example, recordRadius 30 with vertical -1 gives
    // dpToPxFloat(30f), while vertical 20 gives dpToPxFloat(20f).
    val recordVerticalRadius =
        camera.layoutConfig.bottomItem.recordButton.let { if (it.recordVerticalRadius == -1f) it.recordRadius else it.recordVerticalRadius }
    return DimenUtils.dpToPxFloat(recordVerticalRadius)
}

/**
 * 顶部布局中指定项的尺寸（px）
 */
fun BaseCameraConfig.getLayoutDimen(key: Int): Int {
    return DimenUtils.dpToPx(camera.layoutConfig.topItem.getSize(key).toFloat())
}

/**
 * 顶部布局的高度（px）
 */
fun BaseCameraConfig.getPreviewHeight(): Int {
    return (camera.layoutConfig.topItem.videoDividerHeight).convertIntToPx()
}

/**
 * 是否需要显示顶部 Title 栏
 */
fun BaseCameraConfig.isTopBarVisible(): Boolean {
    return camera.layoutConfig.bottomItem.album.isMaskFront
}

/**
 * 是否使用底部 Flow 布局：取值为 1 时才使用
 */
fun BaseCameraConfig.isBottomFlowEnabled(): Boolean {
    return camera.layoutConfig.topItem.defaultPosition == 1
}

/**
 * 未配置时返回 true
 */
fun BaseCameraConfig?.isLayoutDisabled(): Boolean {
    // A null receiver counts as disabled; otherwise the result is the mode tab's isNeedVideoTab
    // flag.
    return this == null || this.camera.layoutConfig.bottomItem.modeTabLayout.isNeedVideoTab
}
/**
 * 应用背景：配置了图片则加载图片，否则使用边框样式
 */
fun BaseCameraConfig.applyBgView(view: View?) {
    val cameraBGView = camera.skinConfig.cameraMaskImageView
    // Only the cameraMaskImageView entry decides here. An empty value falls back to the border
    // drawable built from layoutConfig.camera, and a null view leaves nothing to change.
    if (cameraBGView.getStringValue().isNotEmpty()) {
        cameraBGView.bindImage(view)
    } else {
        //未配置则显示边框样式
        view?.background = createBorderDrawable()
    }
}

/**
 * 应用顶部布局的尺寸
 */
fun BaseCameraConfig.applyLayout(view: View?) {
    camera.layoutConfig.topItem.bindViewSize(view)
}

/**
 * 拍视频时的遮罩背景，配置了图片才加载
 */
fun BaseCameraConfig.applyCameraBg(view: View?) {
    val cameraMask = camera.skinConfig.cameraMaskVideo
    // With no configured value the view keeps whatever background or image it already had.
    if (cameraMask.getStringValue().isNotEmpty()) {
        cameraMask.bindImage(view)
    }
}

/**
 * 拍照按钮配置是否启用
 */
fun BaseCameraConfig.isAlbumFlagEnabled(): Boolean {
    return camera.layoutConfig.bottomItem.captureButton.isEnable
}

/**
 * 旋转气泡是否显示
 */
fun BaseCameraConfig.isRotateBubbleShown(): Boolean {
    return camera.layoutConfig.topItem.isEnableRotate
}

/**
 * 录制按钮配置是否启用
 */
fun BaseCameraConfig.isFlashEnabled(): Boolean {
    return camera.layoutConfig.bottomItem.recordButton.isEnable
}

/**
 * 素材按钮是否可用
 */
fun BaseCameraConfig.isMaterialEnabled(): Boolean {
    return camera.layoutConfig.topItem.isEnableRotate
}


////////////////////////////////////////////////// ↑ 配置读取 ↑ /////////////////////////////////////////////////

/**
 * 创建自定义边框 Drawable
 */
fun BaseCameraConfig.createBorderDrawable(): Drawable {
    // Stroke width is borderWidth converted to pixels, and the corners go through getCornerRadius.
    // The border therefore shares its cornerRadius value with every other caller of
    // getCornerRadius.
    return camera.layoutConfig.camera.run {
        GradientDrawable().apply {
            setStroke(DimenUtils.dpToPx(borderWidth.toFloat()), borderColor)
            cornerRadius = DimenUtils.dpToPxFloat(this@createBorderDrawable.getCornerRadius().toFloat())
        }
    }
}

/**
 * 取景框水平方向边距（px）
 */
fun BaseCameraConfig.getHorizontalMargin(): Int {
    return DimenUtils.dpToPx(camera.layoutConfig.camera.horizontalMargin.toFloat())
}

/**
 * 取景框的倒角值
 */
fun BaseCameraConfig.getCornerRadius(): Int {
    return camera.layoutConfig.camera.cornerRadius
}

/**
 * 获取取景框的内切尺寸；传入缩放值时按屏幕缩放因子缩放，否则直接转换为 px
 */
fun BaseCameraConfig.getBoxInset(screenScaleX: Float? = null): Rect {
    // Stays 0, 0, 0, 0 unless primaryArea has exactly four entries.
    val result = Rect()
    val primaryArea = camera.layoutConfig.camera.primaryArea
    try {
        if (primaryArea.size == 4) {
            result.set(primaryArea[0], primaryArea[1], primaryArea[2], primaryArea[3])
            // With an argument, the Rect is passed to scaleRectInPlace with the companion's
            // screenScale (screen width / 375). Without an argument, it goes through
            // roundRectToPx.
            if (screenScaleX != null) {
                result.scaleRectInPlace(BaseCameraConfig.screenScale)
            } else {
                result.roundRectToPx()
            }
        }
    } catch (e: Exception) {
        // The toast appears only when the environment flag is set; in every case the function
        // returns whatever result holds at this point.
        if (AppSwitches.isNetEnvironmentFlag()) {
            MainThreadUtils.runOnMainThread {
                showCameraBoxInsetError()
            }
        }
    }
    return result
}

private fun showCameraBoxInsetError() {
    CustomToast.showBottom("解析CameraBoxInset失败")
}

/**
 * 相机盒子对应的 Margin 值
 */
fun BaseCameraConfig?.getCameraBoxMargin(): Int {
    // Full-display screens use captureButton.marginFull and others use marginNormal; a null config
    // or a missing margin gives 0.
    if (DisplayUtils.isFullDisplayScreen()) {
        return this?.camera?.layoutConfig?.bottomItem?.captureButton?.marginFull?.let { it.convertIntToPx() } ?: 0
    }
    return this?.camera?.layoutConfig?.bottomItem?.captureButton?.marginNormal?.let { it.convertIntToPx() } ?: 0
}

/**
 * 预览框的倒角值
 */
fun BaseCameraConfig.getPreviewCornerRadius(): Float {
    // The preview corner radius comes from captureButton.getSize() taken as a dp value, so it
    // follows the capture button's size setting.
    return DimenUtils.dpToPxFloat(camera.layoutConfig.bottomItem.captureButton.getSize().toFloat())
}

/**
 * 闪光灯模式：配置为 1 或 2 时为 torch，否则为 off
 */
fun BaseCameraConfig.getFlashMode(): String {
    return when (camera.layoutConfig.topItem.defaultFlashMode) {
        1, 2 -> "torch"
        else -> "off"
    }
}

/**
 * 底部 Tab 的默认位置，最小为 0
 */
fun BaseCameraConfig?.getDefaultTabPos(): Int {
    // Negative positions clamp to 0, so -1 gives 0 and 3 stays 3; a null anywhere in the chain
    // also gives 0.
    return this?.camera?.layoutConfig?.bottomItem?.modeTabLayout?.defaultTabPos?.coerceAtLeast(0) ?: 0
}

/**
 * 相册底部布局的倒角值
 */
fun BaseCameraConfig.getAlbumListCornerRadius(): Int {
    return album.layout.list.cornerRadius
}

/**
 * 取景框竖直方向额外区域（上、下，px），解析失败时为 0
 */
fun BaseCameraConfig.getPreviewExtraVerticalArea(): Pair<Int, Int> {
    // Both stay 0 unless extraVerticalArea has exactly two entries; [10, 20] yields the converted
    // values of 10 and 20.
    var top = 0
    var bottom = 0
    val previewArea = camera.layoutConfig.camera.extraVerticalArea
    try {
        if (previewArea.size == 2) {
            top = previewArea[0]
            bottom = previewArea[1]
        }
    } catch (e: Exception) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            MainThreadUtils.runOnMainThread {
                showPreviewAreaError()
            }
        }
    }
    return top.convertIntToPx() to bottom.convertIntToPx()
}

private fun showPreviewAreaError() {
    CustomToast.showBottom("解析previewExtraVerticalArea失败")
}

/**
 * 相册模式下网格之间的间隔
 */
fun BaseCameraConfig.getGridSpacing(): Int {
    return album.layout.list.interitemSpacing
}

/**
 * 相册模式下的网格列数
 */
fun BaseCameraConfig.getGridColumns(): Int {
    return getColumnCount(this)
}

/**
 * 透明度（配置值为百分比）
 */
fun BaseCameraConfig?.getMaskAlpha(): Float {
    // A null config returns 1.0f. Otherwise the percentage for the current screen type is divided
    // by 100, so 80 gives 0.8f.
    this ?: return 1.0f
    val bottomItem = camera.layoutConfig.bottomItem
    val value = if (DisplayUtils.isFullDisplayScreen()) bottomItem.modeTabLayout.bottomPercentFull else bottomItem.modeTabLayout.bottomPercentNormal
    return value / 100.0f
}

/**
 * 取值为 0 时使用录制提示的配置值
 */
fun BaseCameraConfig?.getModeTabSelectColor(): Int {
    // A null anywhere in the chain returns 0 before any fallback. Only a configured 0 falls back
    // to getRecordTipTextColor, which itself yields 0 when its own chain is null.
    val selectColor = this?.camera?.layoutConfig?.bottomItem?.modeTabLayout?.selectColor
        ?: return 0
    if (selectColor == 0) {
        return getRecordTipTextColor()
    }
    return selectColor
}
/**
 * 录制按钮水平方向半径，未配置（-1）时使用 recordRadius
 */
fun BaseCameraConfig.getRecordHorizontalRadius(): Float {
    // Same -1 fallback to recordRadius as getRecordVerticalRadius, applied to the horizontal
    // radius.
    return DimenUtils.dpToPxFloat(camera.layoutConfig.bottomItem.recordButton.let {
        if (it.recordHorizontalRadius == -1f) it.recordRadius else it.recordHorizontalRadius
    })
}

/**
 * 录制按钮半径
 */
fun BaseCameraConfig.getRecordRadius(): Float {
    return DimenUtils.dpToPxFloat(camera.layoutConfig.bottomItem.recordButton.recordRadius)
}
