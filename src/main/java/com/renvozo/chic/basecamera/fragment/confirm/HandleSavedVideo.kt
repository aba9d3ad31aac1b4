/*
 * Finishes a saved video by stamping its output width and height onto the pending confirm info,
 * then routing it by the charge check.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.video.VideoSize

/**
 * 处理已保存的视频
 */
internal suspend fun BaseConfirmFragment.handleSavedVideo(output: VideoSize) {
    // With no pending confirm info, nothing is sized or inserted.
    val chicConfirmInfo = CaptureSaveManager.getConfirmInfo() ?: return
    chicConfirmInfo.setSize(output.width, output.height)

    if (isChargeRequired()) {
        albumImportHelper.handleVipThemeConfirm(chicConfirmInfo, null)
    } else {
        insertConfirmInfo(chicConfirmInfo, null, true)
    }
}
