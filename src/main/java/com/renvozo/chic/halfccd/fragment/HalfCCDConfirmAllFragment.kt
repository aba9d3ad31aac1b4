/*
 * Imports up to two album pictures, loads each one off the main thread into bitmapList, merges
 * them into one bitmap on the main thread, and passes the result to effectHelper for effect
 * rendering; editing and preview are turned off. bitmapList is the state these methods share.
 * processPuzzleList fills it and puzzleBitmaps reads it. recycleBitmaps empties it after any
 * failure, after the merge and when the view is destroyed.
 */
package com.renvozo.chic.halfccd.fragment

import android.graphics.Bitmap
import android.os.Build
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmAllFragment
import com.renvozo.chic.basecamera.online.config.getColumnCount
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.utils.AlbumImportHelper.ProgressErrorFrom
import com.renvozo.chic.utils.BitmapUtils
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.util.res.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HalfCCDConfirmAllFragment : BaseConfirmAllFragment() {

    private val bitmapList = mutableListOf<Bitmap>()

    /**
     * The preview ratio split across the pictures imported side by side, e.g. 4:3 with 2 pictures
     * gives 2:3 each.
     */
    override val cornerRadius: Float
        get() = mediaConfig.previewParamsConfig.ratio.value() / getColumnCount(mediaConfig.onlineConfig)

    /**
     * Selection is capped at two images, and processPuzzleList merges all of them into one bitmap.
     */
    override val importLimit: Int
        get() = 2

    override fun isEditEnabled() = false

    override fun isPreviewEnabled() = false

    override fun shouldClearSelection() = albumImportHelper.isInitialState

    // Import mode 2 (importLimit): loads every selected image, then merges them into a single
    // puzzle bitmap.
    override suspend fun processPuzzleList(list: List<AlbumMedia>) {
        val options = RequestOptions().also {
            applyGlideOptions(it)
        }
        // Holds only the image most recently loaded; the images that load successfully are kept in
        // bitmapList.
        var bitmap: Bitmap? = null
        withContext(Dispatchers.IO) {
            // Images load in selection order, with the render width passed for both size
            // arguments, so bitmapList keeps the selection order.
            list.forEach { media ->
                bitmap = GlideExt.loadBitmapSuspend(
                    activity,
                    media.imagePath,
                    options,
                    DeviceLevelUtils.getRenderWidth(),
                    DeviceLevelUtils.getRenderWidth()
                )
                // A failed load stops the whole import; images loaded so far are recycled and
                // removed from bitmapList.
                if (bitmap == null) {
                    recycleBitmaps()
                    albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_PICTURE_FAIL, false)
                    // This leaves the whole IO block, so puzzleBitmaps is never reached after a
                    // failed load.
                    return@withContext
                }
                // RGBA_F16 exists only from API 26, hence the version check; such images get a
                // bottom toast and take the same failure path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap?.config == Bitmap.Config.RGBA_F16) {
                    CustomToast.showBottom("暂不支持此类型格式图片")
                    recycleBitmaps()
                    albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_PICTURE_FAIL, false)
                    return@withContext
                }
                bitmap?.let { bitmapList.add(it) }
            }
            bitmap = null
            // Runs only when every image loaded; puzzleBitmaps switches to Main on its own.
            puzzleBitmaps()
        }
    }

    /**
     * The position is ignored, so every failed item shows the same tip.
     */
    override fun getImportFailTips(position: Int): String {
        return ResourceUtils.getString(R.string.import_fail_tips)
    }

    override fun onDestroyView() {
        // Frees any bitmaps still held if the view goes away during an import, before the base
        // class tears it down.
        recycleBitmaps()
        super.onDestroyView()
    }

    private fun recycleBitmaps() {
        bitmapList.forEach {
            it.recycle()
        }
        bitmapList.clear()
    }

    private suspend fun puzzleBitmaps() {
        withContext(Dispatchers.Main) {
            val output = BitmapUtils.mergeBitmaps(bitmapList)
            if (output == null) {
                recycleBitmaps()
                // Unlike the load failures above, the second argument of onHandleFail is left at
                // its default here.
                albumImportHelper.onHandleFail(ProgressErrorFrom.FROM_PICTURE_FAIL)
                return@withContext
            }
            effectHelper?.saveEffect(false)
            // Effect results come back through imageProcessCallback; only the source bitmaps are
            // recycled afterwards, not output.
            effectHelper?.getEffectBitmap(output, 90, imageProcessCallback)
            recycleBitmaps()
        }
    }
}
