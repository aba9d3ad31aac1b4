/*
 * Finds the dominant colors of an image and provides color helpers for views. extractBitmapColors
 * packs a bitmap's pixels as RGBA bytes with bitmapToBytes and copies them into a direct buffer.
 * extractColorsFromBuffer runs ColorExtract.runColorExtract on that buffer and unpacks the result
 * with bytesToArgbColors into colorNum opaque ARGB colors. createColorStateList and withAlpha are
 * standalone helpers.
 */
package com.renvozo.library.chic.camera.engine

import android.content.res.ColorStateList
import android.graphics.Bitmap
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.bitmap.BitmapUtils
import com.renvozo.mtee.utils.ColorExtract
import java.nio.ByteBuffer

object ColorExtractor {

    /**
     * 提取bitmap的主色调
     * @param bitmap 需要提取色调的图片
     * @param colorNum 提取色调的数量
     *
     * @return 提取的[colorNum]个色调值
     */
    fun extractBitmapColors(bitmap: Bitmap, colorNum: Int, sign: Int, aspectWidth: Int, aspectHeight: Int): IntArray {
        val intArray = IntArray(colorNum)
        if (BitmapUtils.isAvailable(bitmap)) {
            val byteArray = bitmapToBytes(bitmap)
            // After put, the buffer position sits at its end; extractColorsFromBuffer resets it to
            // 0 before the read.
            val buffer = ByteBuffer.allocateDirect(byteArray.size)
            buffer.put(byteArray)
            return extractColorsFromBuffer(buffer, bitmap.width, bitmap.height, colorNum, sign, aspectWidth, aspectHeight)

        }
        // The result is all zeros when the bitmap is not available.
        return intArray
    }

    /**
     * 提取Bitmap的主色调
     * @param image bitmap 转 buffer
     * @param width bitmap宽度
     * @param height bitmap高度
     * @param colorNum 提取色调的数量
     *
     * @return 提取的[colorNum]个色调值
     */
    fun extractColorsFromBuffer(
        image: ByteBuffer?,
        width: Int,
        height: Int,
        colorNum: Int,
        sign: Int,
        aspectWidth: Int,
        aspectHeight: Int
    ): IntArray {
        val intArray = IntArray(colorNum)
        image?.let {
            // Four bytes per pixel with no row padding, matching bitmapToBytes; for example, width
            // 100 gives stride 400.
            val nStride = width * 4
            it.position(0)

            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(
                    "colorExtract",
                    "image.capacity=${image.capacity()} width=$width height=$height nStride=$nStride colorNum=$colorNum nSign=$sign"
                )
            }
            try {
                val result: ByteArray = ColorExtract.runColorExtract(
                    it,
                    width,
                    height,
                    nStride,
                    colorNum,
                    sign,
                    0,
                    aspectWidth,
                    aspectHeight
                )
                bytesToArgbColors(result, intArray)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // clear only resets position and limit; the bytes stay in the buffer.
        image?.clear()

        return intArray
    }

    /**
     * bitmap To 字节数组
     */
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        // getPixels yields ARGB ints, and each one is rewritten as R, G, B, A bytes; for example,
        // 0x80FF2010 becomes FF 20 10 80.
        val pixels = IntArray(bitmap.width * bitmap.height)
        val bytes = ByteArray(pixels.size * 4)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        pixels.forEachIndexed { index, pixel ->
            bytes[index * 4 + 0] = (pixel shr 16 and 0xff).toByte() // R
            bytes[index * 4 + 1] = (pixel shr 8 and 0xff).toByte() // G
            bytes[index * 4 + 2] = (pixel and 0xff).toByte() // B
            bytes[index * 4 + 3] = (pixel shr 24 and 0xff).toByte() // A
        }
        return bytes
    }

    /**
     * 字节数组 To 颜色数组
     */
    fun bytesToArgbColors(colorByte: ByteArray, color: IntArray) {
        // Each color takes four bytes, and only the first three are read, as R, G, B. Alpha is
        // forced to 0xff, so bytes 12 34 56 xx become 0xFF123456. Leftover bytes short of a full
        // group are ignored.
        val size = colorByte.size / 4
        if (size > 0) {
            (0 until size).forEach { i ->
                color[i] = 0xff
                color[i] = color[i] shl 8
                color[i] = color[i] or (colorByte[i * 4 + 0].toInt() and 0xff)
                color[i] = color[i] shl 8
                color[i] = color[i] or (colorByte[i * 4 + 1].toInt() and 0xff)
                color[i] = color[i] shl 8
                color[i] = color[i] or (colorByte[i * 4 + 2].toInt() and 0xff)
            }
        }
    }

    /**
     * 构造一个区分选中与未选中状态的 ColorStateList
     *
     * @param checkableColor  选中时的颜色
     * @param unCheckableColor 未选中时的颜色
     */
    fun createColorStateList(checkableColor: Int, unCheckableColor: Int): ColorStateList {
        // ColorStateList uses the first state set that matches, so selected must come before not
        // selected.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )
        val colors = intArrayOf(checkableColor, unCheckableColor)
        return ColorStateList(states, colors)
    }

    /**
     * 使该颜色值增加透明度
     */
    fun withAlpha(alpha: Float, color: Int): Int {
        // Alpha is clamped to 0..255 and placed in the top byte over the color's RGB; alpha 0.5
        // with 0xFF336699 gives 0x7F336699.
        return (alpha * 255).toInt().coerceIn(0, 255).shl(24) + (color and 0x00ffffff)
    }

}
