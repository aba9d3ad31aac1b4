/*
 * Saves an imported bitmap under a generated name in the configured save directory, builds photo
 * confirm info sized to the bitmap, then sends it to VIP confirmation or inserts it.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Bitmap
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper

/**
 * 处理导入的图片 Bitmap
 */
internal suspend fun BaseConfirmFragment.processImportedBitmap(bitmap: Bitmap) {
    val path = CaptureSaveManager.saveBitmap(
        bitmap,
        ChicNameHelper.createImageName(),
        mediaConfig.getSaveDir(),
        forSaveAlbum = false
    )
    // A blank path means the save produced no file, so nothing is built.
    if (path.isBlank()) return

    val chicConfirmInfo = CaptureSaveManager.buildPhotoConfirmInfo(path, 0)
    chicConfirmInfo.setSize(bitmap.width, bitmap.height)

    if (isChargeRequired()) {
        albumImportHelper.handleVipThemeConfirm(chicConfirmInfo, bitmap)
    } else {
        insertConfirmInfo(chicConfirmInfo, bitmap, true)
    }
}
