/*
 * Supplies BaseDetector with a 64 KiB stack size, a log tag and a worker thread name, and inherits
 * everything else unchanged.
 */
package com.renvozo.library.mtmediakit.detection

import com.renvozo.library.mtmediakit.core.MTMediaManager

/**
 * 媒体检测器
 *
 */

class BodySegmentDetector(mtMediaManager: MTMediaManager) : BaseDetector(mtMediaManager, STACK_SIZE) {

    override fun getLogTag(): String {
        return "MTBodySegmentDetector"
    }

    override fun getThreadName(): String {
        return "MTMV_BodySegmentThread"
    }

    companion object {
        private const val STACK_SIZE = 64 * 1024
    }
}
