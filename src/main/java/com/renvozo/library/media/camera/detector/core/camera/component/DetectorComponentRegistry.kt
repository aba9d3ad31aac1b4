/*
 * Creates detector components and detectors from a factory list that is loaded once and kept in a
 * companion field shared by every registry instance. Each create method walks the factories in
 * load order and keeps only non-null products, so one factory may supply a component, a detector,
 * both or neither. Loading uses double-checked locking on the class object.
 */
package com.renvozo.library.media.camera.detector.core.camera.component

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.factory.DetectorFactoryLoader
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.library.media.common.util.TimeUtils

/**
 * DetectorComponentRegistry loads the [DetectorComponentFactory] instances once
 * and uses them to create detector components and detectors.
 */
class DetectorComponentRegistry : DetectorRegistryBase() {

    /**
     * 按照自定义的接入方式, 创建[CameraDetectorComponent] 集合
     */
    override fun createDetectorComponents(): ArrayList<CameraDetectorComponent> {
        val components = ArrayList<CameraDetectorComponent>()

        // Lazy construct factories
        val factories = loadFactories()

        // Construct each of the custom detector component
        for (factory in factories) {
            // A factory that returns null is skipped. The list can then be shorter than the
            // factory count, and empty if no factory yields a component.
            val comp = factory.createDetectorComponent()
            if (comp != null) {
                components.add(comp)
            }
        }

        return components
    }

    /**
     * 按照自定义接入方式, 创建[MTAbsAiEngineDetector]集合
     */
    fun createDetectors(): ArrayList<TypedAiEngineDetector<*>> {
        val detectors = ArrayList<TypedAiEngineDetector<*>>()

        // Lazy construct factories
        val factories = loadFactories()

        // Construct each of the custom detector
        for (factory in factories) {
            val detector = factory.createDetector()

            if (detector != null) {
                // The cast throws ClassCastException if a factory returns a detector that is not a
                // TypedAiEngineDetector.
                detectors.add(detector as TypedAiEngineDetector<*>)
            }
        }

        return detectors
    }

    companion object {

        /**
         * [DetectorComponentFactory]
         */
        @Volatile
        private var factories: ArrayList<DetectorComponentFactory>? = null

        private fun loadFactories(): List<DetectorComponentFactory> {
            // The unlocked check avoids taking the lock once loading is done. The check inside the
            // lock stops two threads that both saw null from loading twice. The field is volatile
            // so other threads see the assigned list.
            if (factories == null) {
                synchronized(DetectorComponentRegistry::class.java) {
                    if (factories == null) {
                        val startTime = TimeUtils.currentTime()
                        factories = DetectorFactoryLoader.load()
                        // The cost is logged only when camera logging is on, and the start time is
                        // taken either way.
                        if (CameraLog.isEnabled()) {
                            CameraLog.debug(
                                "cameraDetectorFactories",
                                "init cost time:" + TimeUtils.formatDuration(TimeUtils.currentTime() - startTime)
                            )
                        }
                    }
                }
            }
            return factories!!
        }
    }
}
