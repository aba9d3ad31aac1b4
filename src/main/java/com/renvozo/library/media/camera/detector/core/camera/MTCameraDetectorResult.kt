/*
 * Holds one frame's engine result plus a map of named boolean flags. reset empties both so the
 * object can be reused, and clone gives the copy a flags map of its own.
 */
package com.renvozo.library.media.camera.detector.core.camera

import com.renvozo.library.media.common.detector.BaseDetectorResult
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult

/**
 *
 * 相机算法输出结果
 *
 * @property result MTAiEngineResult 结果
 */
class MTCameraDetectorResult : BaseDetectorResult() {

    companion object {
        /**
         * Loading this class runs canInitEngine once, before any instance exists.
         */
        init {
            MTAiEngineCameraComponent.canInitEngine()
        }
    }

    var result: MTAiEngineResult? = null

    /**
     * 字典类用来参考和检测标识有关的结果，可以通过 key 获得当前帧的 flag
     */
    var flags: MutableMap<String, Boolean>
        private set

    init {
        flags = HashMap<String, Boolean>(10)
    }

    fun reset() {
        result = null
        flags.clear()
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        val result = super.clone() as MTCameraDetectorResult
        // Replacing the map keeps a shallow clone from sharing flags with the original, where
        // clearing one would clear the other.
        result.flags = HashMap<String, Boolean>(10)
        result.flags.putAll(flags)
        return result
    }
}
