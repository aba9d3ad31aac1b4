/*
 * Turns the skin sub-dictionary into one ImageStyleConfig per named view plus a text style for the
 * record tip label. Each image entry gets its own ImageViewBinder built from the same rootPath,
 * which CameraConfig2 passes as rootPath/UISources/Camera/. All entries are created at
 * construction. An entry gets a null sub-dictionary when its key or the whole skin dictionary is
 * absent.
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.chic.basecamera.common.binder.ImageViewBinder
import com.renvozo.core.parse.MteDict

/**
 * 皮肤配置：各视图的皮肤赋值
 */
class SkinConfig(private val dict: MteDict<Any>?, private val rootPath: String) {

    /**
     * Looks up key in the skin dictionary; a null dict passes null through to ImageStyleConfig
     * rather than skipping the entry.
     */
    private fun createWidget(key: String, viewBinder: ImageViewBinder): ImageStyleConfig {
        return ImageStyleConfig(dict?.dictForKey(key), viewBinder)
    }

    /**
     * bgView
     */
    val bgView = createWidget("bgView", ImageViewBinder(rootPath))

    /**
     * cameraBGView
     */
    val cameraBGView = createWidget("cameraBGView", ImageViewBinder(rootPath))

    /**
     * 设置按钮
     */
    val settingButton = createWidget("settingButton", ImageViewBinder(rootPath))

    /**
     * 闪光灯按钮
     */
    val flashButton = createWidget("flashButton", ImageViewBinder(rootPath))

    /**
     * 翻转按钮
     */
    val rotateButton = createWidget("rotateButton", ImageViewBinder(rootPath))

    /**
     * 返回按钮
     */
    val backButton = createWidget("backButton", ImageViewBinder(rootPath))

    /**
     * 相册按钮
     */
    val albumButton = createWidget("albumButton", ImageViewBinder(rootPath))

    /**
     * 相册标记
     */
    val albumFlag = createWidget("albumFlag", ImageViewBinder(rootPath))

    /**
     * 拍照按钮
     */
    val captureButton = createWidget("captureButton", ImageViewBinder(rootPath))

    /**
     * 素材按钮
     */
    val materialButton = createWidget("materialButton", ImageViewBinder(rootPath))

    /**
     * 录制按钮
     */
    val recordButton = createWidget("recordButton", ImageViewBinder(rootPath))

    /**
     * Mask
     */
    val cameraMaskImageView = createWidget("cameraMaskImageView", ImageViewBinder(rootPath))

    /**
     * VideoMask
     */
    val cameraMaskVideo = createWidget("cameraMaskVideo", ImageViewBinder(rootPath))

    /**
     * Divider
     */
    val cameraVideoDivider = createWidget("cameraVideoDivider", ImageViewBinder(rootPath))

    /**
     * 录制提示文字
     */
    val recordTipLabel = TextStyleConfig(dict?.dictForKey("recordTipLabel"))
}
