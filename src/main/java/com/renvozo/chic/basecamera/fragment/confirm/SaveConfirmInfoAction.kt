/*
 * Copies a confirmed item into the system album: a video goes through saveVideoToAlbum with a
 * generated video name, and an image goes through saveImageToAlbum with a generated image name
 * plus the item's width and height.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.room.entity.ChicConfirmInfo

class SaveConfirmInfoAction(
    private val chicConfirmInfo: ChicConfirmInfo
) {
    operator fun invoke() {
        if (chicConfirmInfo.isVideo) {
            CaptureSaveManager.saveVideoToAlbum(
                chicConfirmInfo.path,
                ChicNameHelper.createSystemVideoName()
            )
        } else {
            CaptureSaveManager.saveImageToAlbum(
                chicConfirmInfo.path,
                ChicNameHelper.createSystemImageName(),
                chicConfirmInfo.width,
                chicConfirmInfo.height
            )
        }
    }
}
