// Stand-in for the maker's device-grading engine: grades the device's CPU and GPU from its own facts: the CPU by its
// processors (5 a processor, up to 8), the GPU by its screen (1 a 100,000 pixels, up to 20) and its memory (1 a GB, up to 20).
package com.renvozo.library.devicegrade

import android.content.Context
import com.renvozo.chic.utils.TotalMemoryReader

object DeviceGrade {

    /** The CPU grade and the GPU grade, in that order. */
    @JvmStatic
    fun getCpuGpuLevel(context: Context): IntArray {
        val cpu = 5 * Runtime.getRuntime().availableProcessors().coerceAtMost(8)
        val screen = context.resources.displayMetrics.let { it.widthPixels.toLong() * it.heightPixels }
        val gpu = (screen / 100_000).toInt().coerceAtMost(20) + (TotalMemoryReader.getTotalMemoryMb() / 1024).toInt().coerceAtMost(20)
        return intArrayOf(cpu, gpu)
    }
}
