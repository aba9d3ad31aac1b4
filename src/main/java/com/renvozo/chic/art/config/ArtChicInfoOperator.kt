/*
 * Keeps a per-entry color record in step with confirm entries. On insert, it decodes the entry's
 * image at 200x200 through Glide, extracts colors with ColorExtractor, stores the record through
 * artColorInfoDao and attaches it to the entry. On delete, it removes whatever record is attached.
 */
package com.renvozo.chic.art.config

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.art.helper.ArtColorInfoHelper
import com.renvozo.chic.basecamera.config.ConfirmHandler
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.chic.camera.engine.ColorExtractor

class ArtChicInfoOperator : ConfirmHandler() {
    /**
     * RGB_565 uses two bytes per pixel instead of four, which is enough for color sampling.
     */
    private val requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

    override suspend fun onDeleteChicConfirmInfo(info: ChicConfirmInfo) {
        info.artColorInfo?.let {
            ChicDB.db.artColorInfoDao().deleteColor(it)
        }
    }

    override suspend fun onInsertChicConfirmInfo(info: ChicConfirmInfo, bitmap: Bitmap?) {
        // Entries with a null id are skipped, so no image is decoded and no color record is stored
        // for them.
        info.id?.let { id ->
            val targetBitmap = Glide.with(BaseApplication.getApplication())
                .asBitmap()
                .load(info.path)
                .apply(requestOptions)
                .skipMemoryCache(true)
                .submit(200, 200)
                .get()

            val extractBitmapColors =
                ColorExtractor.extractBitmapColors(
                    targetBitmap,
                    7, 1, 1, 1
                )
            val colorInfo = ArtColorInfoHelper.createArtColorInfo(id, extractBitmapColors)
            ChicDB.db.artColorInfoDao().insertAll(colorInfo)
            // The record is attached here so that onDeleteChicConfirmInfo can later find it and
            // delete it.
            info.artColorInfo = colorInfo
        }
    }
}
