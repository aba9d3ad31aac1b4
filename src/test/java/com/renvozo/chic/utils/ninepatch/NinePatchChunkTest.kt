/*
 * Checks how NinePatchChunk reads padding from a chunk byte array. A helper builds the array in
 * native byte order from counts of x divs, y divs and colours plus four padding ints. With even
 * div counts the padding comes back as a Rect; an odd x div count or a bare four-byte array gives
 * an empty Rect.
 */
package com.renvozo.chic.utils.ninepatch

import android.app.Application
import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NinePatchChunkTest {

    /**
     * Size is a 4-byte header plus 7 fixed ints and one int per div and per colour; chunk(2, 2, 9,
     * ...) gives 4 + 4 * (7 + 2 + 2 + 9) = 84 bytes.
     */
    private fun chunk(xDivs: Int, yDivs: Int, colors: Int, padding: IntArray): ByteArray {
        val buffer = ByteBuffer.allocate(4 + 4 * (7 + xDivs + yDivs + colors)).order(ByteOrder.nativeOrder())
        // The header holds four bytes: 1, then the x div, y div and colour counts, each cut to a
        // byte.
        buffer.put(1).put(xDivs.toByte()).put(yDivs.toByte()).put(colors.toByte())
        buffer.putInt(0).putInt(0)
        padding.forEach { buffer.putInt(it) }
        buffer.putInt(0)
        // The div values are 0, 4, 8 and so on, one per x and y div in turn.
        repeat(xDivs + yDivs) { buffer.putInt(it * 4) }
        repeat(colors) { buffer.putInt(1) }
        return buffer.array()
    }

    @Test
    fun paddingIsReadAsLeftRightTopBottomAndOddDivCountsAreRejected() {
        // The padding ints go in as 3, 4, 5, 6 for left, right, top and bottom; Rect takes left,
        // top, right, bottom, hence Rect(3, 5, 4, 6).
        assertEquals(Rect(3, 5, 4, 6), NinePatchChunk(chunk(2, 2, 9, intArrayOf(3, 4, 5, 6))).padding)
        // Only the x div count changes to the odd value 3, and the padding is no longer read.
        assertEquals(Rect(), NinePatchChunk(chunk(3, 2, 9, intArrayOf(3, 4, 5, 6))).padding)
        // Four bytes with nothing after the header also give an empty Rect.
        assertEquals(Rect(), NinePatchChunk(byteArrayOf(0, 2, 2, 9)).padding)
    }
}
