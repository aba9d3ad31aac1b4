/*
 * Runs the RenderScript intrinsic blur over a bitmap: an allocation wraps the bitmap, the script
 * writes into a same-typed output allocation, and the output is copied back into the caller's
 * bitmap, which is returned.
 */
package com.renvozo.chic.glide.util

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * RenderScript blur in place. Throws RSRuntimeException when RenderScript cannot run here.
 */
object RSBlur {

    @JvmStatic
    fun blur(context: Context?, bitmap: Bitmap, radius: Int): Bitmap {
        var rs: RenderScript? = null
        try {
            rs = RenderScript.create(context)
            val input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
            val output = Allocation.createTyped(rs, input.type)
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(input)
            // The intrinsic only takes radii from 1 to 25, so the int is clamped first: 0 becomes
            // 1 and 40 becomes 25.
            script.setRadius(radius.toFloat().coerceIn(1f, 25f))
            script.forEach(output)
            output.copyTo(bitmap)
            return bitmap
        } catch (e: RSRuntimeException) {
            throw e
        } catch (e: Throwable) {
            // Any other failure is rewrapped, so callers only need to catch one exception type.
            throw RSRuntimeException(e.toString())
        } finally {
            // Runs on success and failure alike; rs is still null if create itself threw.
            rs?.destroy()
        }
    }
}
