/*
 * Parses a serialized nine-patch chunk into padding and stretch-division arrays when constructed.
 * The buffer is read in native byte order: a flag byte, three count bytes, skipped ints, four
 * padding ints, then the x divs, y divs and colors. A zero flag leaves every array empty. A zero
 * or odd div count stops parsing with the arrays sized but zero-filled and the padding left empty.
 */
package com.renvozo.chic.utils.ninepatch

import android.graphics.Rect
import com.renvozo.library.util.Debug.Debug
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NinePatchChunk(data: ByteArray) {

  val padding : Rect = Rect()

  private var xDivs = IntArray(0)
  private var yDivs = IntArray(0)
  private var colors = IntArray(0)

  init {
    parse(data)
  }

  private fun parse(bs: ByteArray) {
    val buffer = ByteBuffer.wrap(bs).order(ByteOrder.nativeOrder())
    val wasDeserialized = buffer.get().toInt()
    if (wasDeserialized == 0) {
      return
    }

    xDivs = IntArray(buffer.get().toInt())
    yDivs = IntArray(buffer.get().toInt())
    colors = IntArray(buffer.get().toInt())
    // A div count of 4 passes, while 3 (odd) or 0 fails.
    if (!isValidDivCount(xDivs.size) || !isValidDivCount(yDivs.size)) {
      return
    }

    // Reading past the end of a short array throws BufferUnderflowException.
    buffer.int // skip
    buffer.int // skip
    padding.left = buffer.int
    padding.right = buffer.int
    padding.top = buffer.int
    padding.bottom = buffer.int
    buffer.int // skip

    readInts(xDivs, buffer)
    readInts(yDivs, buffer)
    readInts(colors, buffer)
  }

  private fun isValidDivCount(x: Int): Boolean {
    if (x == 0 || (x and 1) != 0) {
      Debug.i("NinePatchChunk", "invalid nine-patch: :$x")
      return false
    }

    return true
  }

  private fun readInts(ints: IntArray, buffer: ByteBuffer) {
    for (i in 0..ints.size-1) {
      ints[i] = buffer.int
    }
  }
}
