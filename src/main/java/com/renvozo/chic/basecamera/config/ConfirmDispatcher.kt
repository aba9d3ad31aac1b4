package com.renvozo.chic.basecamera.config

import android.graphics.Bitmap
import com.renvozo.chic.room.entity.ChicConfirmInfo

object ConfirmDispatcher {
    /**
     * Runs the config's handler. With no handler the confirm finishes at once and nothing is called.
     */
    suspend fun dispatchConfirm(config: ChicCameraConfig, info: ChicConfirmInfo) {
        config.extraConfig?.onDeleteChicConfirmInfo(info)
    }

    /**
     * Same rule as dispatchConfirm, with the bitmap handed to the handler.
     */
    suspend fun dispatchConfirmWithBitmap(config: ChicCameraConfig, info: ChicConfirmInfo, bitmap: Bitmap?) {
        config.extraConfig?.onInsertChicConfirmInfo(info, bitmap)
    }
}
