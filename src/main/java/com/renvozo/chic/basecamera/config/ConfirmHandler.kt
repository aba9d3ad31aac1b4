package com.renvozo.chic.basecamera.config

import android.graphics.Bitmap
import com.renvozo.chic.room.entity.ChicConfirmInfo

/**
 * Confirm hooks of a camera: run after a confirm row is deleted, and after one is inserted with the
 * picture it was made from. The defaults do nothing.
 */
open class ConfirmHandler {
    open suspend fun onDeleteChicConfirmInfo(info: ChicConfirmInfo) {
    }

    open suspend fun onInsertChicConfirmInfo(info: ChicConfirmInfo, bitmap: Bitmap?) {
    }
}
