/*
 * Binds camera skin images and layout sizes onto views, pairing a layoutConfig sizing call with a
 * skinConfig image binding where both apply. Icon binders load through Glide RequestOptions whose
 * override size comes from a two-value size entry, with a fixed fallback size. The matching
 * IconSize functions resize the view itself from the same entry and leave it unchanged otherwise.
 * The flash getters return the strings stored under image_auto, image_off and image_on.
 */
package com.renvozo.chic.basecamera.online.config

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.convertIntToPx

fun BaseCameraConfig.bindAlbumFlag(view: View?) {
    camera.layoutConfig.bottomItem.album.bindViewSize(view)
    val albumFlagImage = camera.skinConfig.albumFlag
    albumFlagImage.bindImage(view)
}

fun BaseCameraConfig.bindCameraMask(view: View?) {
    // Uses the album layout for both the corner radius and the inset-based size, and binds no
    // image.
    camera.layoutConfig.bottomItem.album.applyCornerRadius(view)
    camera.layoutConfig.bottomItem.album.bindViewSizeByInsets(view)
}

fun BaseCameraConfig.bindAlbumButton(view: View?) {
    // Sizes from the iconSize entry instead of the default size key, and binds the albumButton
    // skin's emptyIcon image.
    camera.layoutConfig.bottomItem.album.bindViewSize(view, "iconSize")
    val albumFlagIcon = camera.skinConfig.albumButton
    albumFlagIcon.bindImage(view, key = "emptyIcon")
}

fun BaseCameraConfig.bindCaptureLayout(view: View?) {
    camera.layoutConfig.bottomItem.album.bindViewSize(view)
}

fun BaseCameraConfig.bindBgView(view: View?) {
    // The local name shadows the camera property and holds the bgView skin entry.
    val camera = camera.skinConfig.bgView
    camera.bindImage(view)
}

fun BaseCameraConfig.bindVideoDivider(view: View?) {
    // A null view or null layoutParams skips the height change, but the divider image is still
    // bound.
    view?.layoutParams?.height = (camera.layoutConfig.topItem.videoDividerHeight).convertIntToPx()
    val cameraVideoDivider = camera.skinConfig.cameraVideoDivider
    cameraVideoDivider.bindImage(view)
}

fun BaseCameraConfig.bindCaptureButton(view: View?) {
    val captureButton = camera.skinConfig.captureButton
    captureButton.bindImage(view)
}

fun BaseCameraConfig.bindCaptureIcon(view: View?) {
    val targetSizes = camera.layoutConfig.bottomItem.captureButton.getSizes("video_icon_image_size")
    // Sizes [20, 24] give an override of convertIntToPx(20) by convertIntToPx(24). Any other count
    // falls back to 18 converted with convertFloatToPx for both sides.
    val options = if (targetSizes.size == 2) {
        RequestOptions().override((targetSizes[0]).convertIntToPx(), (targetSizes[1]).convertIntToPx())
    } else {
        RequestOptions().override(18f.convertFloatToPx(), 18f.convertFloatToPx())
    }
    val captureButton = camera.skinConfig.captureButton
    captureButton.bindImage(view, requestOptions = options, key = "video_icon_image")
}

fun BaseCameraConfig.bindCaptureIconSize(view: View?) {
    val targetSizes = camera.layoutConfig.bottomItem.captureButton.getSizes("video_icon_image_size")
    // Only exactly two sizes and a non-null view change anything; assigning layoutParams back
    // makes the view apply the new size.
    if (targetSizes.size == 2 && view != null) {
        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        layoutParams.width = (targetSizes[0]).convertIntToPx()
        layoutParams.height = (targetSizes[1]).convertIntToPx()
        view.layoutParams = layoutParams
    }
}

fun BaseCameraConfig.bindMaterialButton(view: View?) {
    camera.layoutConfig.bottomItem.material.bindViewSize(view)
    val materialButton = camera.skinConfig.materialButton
    materialButton.bindImage(view)
}

fun BaseCameraConfig.bindRecordButton(view: View?) {
    val recordButton = camera.skinConfig.recordButton
    recordButton.bindImage(view)
}

fun BaseCameraConfig.bindRecordIcon(view: View?) {
    val targetSizes = camera.layoutConfig.bottomItem.recordButton.getSizes("video_recording_icon_image_size")
    // Same pattern as bindCaptureIcon with the recording icon keys and a fallback of 22.
    val options = if (targetSizes.size == 2) {
        RequestOptions().override((targetSizes[0]).convertIntToPx(), (targetSizes[1]).convertIntToPx())
    } else {
        RequestOptions().override(22f.convertFloatToPx(), 22f.convertFloatToPx())
    }
    val recordButton = camera.skinConfig.recordButton
    recordButton.bindImage(view, requestOptions = options, key = "video_recording_icon_image")
}

fun BaseCameraConfig.bindRecordIconSize(view: View?) {
    val targetSizes = camera.layoutConfig.bottomItem.recordButton.getSizes("video_recording_icon_image_size")
    // Mirrors bindCaptureIconSize for the recording icon size entry.
    if (targetSizes.size == 2 && view != null) {
        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        layoutParams.width = (targetSizes[0]).convertIntToPx()
        layoutParams.height = (targetSizes[1]).convertIntToPx()
        view.layoutParams = layoutParams
    }
}

fun BaseCameraConfig.bindRecordTipLabel(view: View?, defaultColor: Int?) {
    // defaultColor is passed through unchanged as the color argument of bindText.
    camera.skinConfig.recordTipLabel.bindText(view, color = defaultColor)
}

fun BaseCameraConfig.getAutoFlashImage(): String {
    // Reads the image_auto value of the flashButton skin entry; the off and on getters below read
    // image_off and image_on the same way.
    return camera.skinConfig.flashButton.getStringValue("image_auto")
}

fun BaseCameraConfig.getOffFlashImage(): String {
    return camera.skinConfig.flashButton.getStringValue("image_off")
}

fun BaseCameraConfig.getOnFlashImage(): String {
    return camera.skinConfig.flashButton.getStringValue("image_on")
}

////////////////////////////////////////////////////////////////// ↓ 底部标题栏 ↓ ////////////////////////////////////////////////////////////////////////////////////////

/**
 * 录制提示的配置值，未配置时为 0
 */
fun BaseCameraConfig?.getRecordTipTextColor(): Int {
    // A missing config, skin or label gives 0, the same value that getModeTabSelectColor treats as
    // unset.
    return this?.camera?.skinConfig?.recordTipLabel?.textColor ?: 0
}

/**
 * 录制进度环的背景色
 */
fun BaseCameraConfig.getRecordTrackColor(): Int {
    // Reads trackColor through getIntValue without a default argument, unlike getTitleColor, which
    // passes Color.BLACK.
    return camera.skinConfig.recordButton.getIntValue("trackColor")
}
