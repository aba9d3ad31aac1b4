/*
 * These bitmap helpers read an image file's dimensions without decoding its pixels, stitch a list
 * of bitmaps into one strip, and compress a bitmap into a file. mergeBitmaps sizes the strip from
 * the widest input and draws every item stretched into equal cells. saveBitmap logs each I/O
 * failure and returns false instead of throwing.
 */
package com.renvozo.chic.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {

    /**
     * 第一个参数是图片路径
     */
    fun decodeImageSize(path: String?): Pair<Int, Int> {
        if (path == null || path.isEmpty()) return Pair(0, 0)
        val options = BitmapFactory.Options()
                .apply {
                    inSampleSize = 1//图片按原图大小加载
                    inJustDecodeBounds = true//true 不用真正的加载图片
                }

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in; the returned
        // bitmap is null and is ignored.
        BitmapFactory.decodeFile(path, options) // 返回bitmap=null

        val imageWidth = options.outWidth
        val imageHeight = options.outHeight
        return Pair(imageWidth, imageHeight)
    }

    /**
     * 将 Bitmap 列表合并为一张 横向或者纵向 的拼接图
     * @params mode 合并方向 2 为横向拼接，其它值为纵向拼接
     * @params paint [Paint] 绘制[Canvas]时复用的Paint
     * @return 拼接后的 bitmap，列表为空时返回 null
     */
    fun mergeBitmaps(
        list: List<Bitmap>,
        mode: Int = 1,
        paint: Paint = Paint()
    ): Bitmap? {
        if (list.isEmpty()) {
            return null
        }
        if (list.size == 1) {
            // A single item is returned as the same instance, with no new bitmap drawn.
            return list.first()
        }
        val count = list.size
        var maxWidth = list[0].width
        var maxHeight = list[0].height
        // maxHeight is the height of the widest bitmap, not the tallest one. On equal widths the
        // earliest bitmap wins.
        for (bitmap in list) {
            if (bitmap.width > maxWidth) {
                maxWidth = bitmap.width
                maxHeight = bitmap.height
            }
        }

        // scaleK is the widest bitmap's height-to-width ratio, and every cell uses it.
        var scaleK = maxHeight * 1f / maxWidth
        var mergeWidth: Int
        var mergeHeight: Int
        var itemWidth: Int
        var itemHeight: Int

        when (mode) {
            2 -> {
                // 按照 count 等份进行分割
                mergeWidth = maxWidth / count * count
                mergeHeight = (mergeWidth * scaleK / count).toInt()
                itemWidth = mergeWidth / count
                itemHeight = mergeHeight
            }
            else -> {
                // 纵向拼接（除 2 以外的所有 mode 值）
                mergeHeight = maxHeight / count * count
                mergeWidth = (mergeHeight / scaleK / count).toInt()
                itemHeight = mergeHeight / count
                itemWidth = mergeWidth
            }
        }


        val bitmap = Bitmap.createBitmap(
            mergeWidth,
            mergeHeight,
            if (DeviceLevelUtils.isMemoryNormal()) Bitmap.Config.ARGB_4444 else Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // A null source rect draws the whole bitmap, so each item is stretched to its cell
        // whatever its own aspect ratio.
        list.forEachIndexed { index, item ->
            // 按顺序绘制 bitmap 图片
            canvas.drawBitmap(
                item, null,
                when (mode) {
                    2 -> Rect(
                        index * itemWidth,
                        0, (index + 1) * itemWidth,
                        itemHeight
                    )
                    else -> Rect(0, index * itemHeight, itemWidth, (index + 1) * itemHeight)
                },
                paint
            )
        }
        // Detaches the canvas from the result bitmap before the bitmap is returned.
        canvas.setBitmap(null)
        return bitmap
    }

    /**
     * 将指定的位图保存到文件路径。
     *
     * @param bmp     要存储的位图。
     * @param path    文件将被创建的路径。
     * @param format  图像格式。
     * @param quality 压缩质量。
     *
     * @return `true` 表示成功，`false` 表示失败。
     */
    fun saveBitmap(
        bmp: Bitmap,
        path: String?,
        format: Bitmap.CompressFormat?,
        quality: Int
    ): Boolean {

        val file = File(path)

        try {
            // createNewFile returns false when the file already exists. That result is ignored, so
            // an existing file is overwritten by the stream below.
            file.createNewFile()
        } catch (e: IOException) {
            Debug.v(e)
            return false
        }

        val out: FileOutputStream
        try {
            out = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            Debug.v(e)
            return false
        }

        try {
            out.use {
                // A failed compress returns false. use still closes the stream on that early
                // return.
                if (!bmp.compress(format, quality, it)) return false
                it.flush()
            }
        } catch (e: IOException) {
            Debug.v(e)
            return false
        }

        return true
    }
}
