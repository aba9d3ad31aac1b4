/*
 * Builds one new instance of each listed detector factory class that can be loaded, keeping list
 * order. Each call to load makes fresh instances.
 */
package com.renvozo.library.media.camera.detector.core.factory

import com.renvozo.library.media.camera.detector.core.camera.component.DetectorComponentFactory

/**
 * Finds the detector factories that are present in this build, by class name; a factory whose
 * class is missing is skipped.
 */
object DetectorFactoryLoader {
    /**
     * The order of this list is the order in which factories come back from load.
     */
    private val FACTORY_CLASSES = listOf(
        "com.renvozo.library.media.camera.detector.face.MTFaceDetectorFactory",
        "com.renvozo.library.media.camera.detector.anchorgeneration.MTAnchorGenerationDetectorFactory",
        "com.renvozo.library.media.camera.detector.animal.MTAnimalDetectorFactory",
        "com.renvozo.library.media.camera.detector.body.MTBodyDetectorFactory",
        "com.renvozo.library.media.camera.detector.bodyinone.MTBodyInOneDetectorFactory",
        "com.renvozo.library.media.camera.detector.cg.MTCgStyleDetectorFactory",
        "com.renvozo.library.media.camera.detector.wrinkle.MTWrinkleDetectorFactory"
    )

    @JvmStatic
    fun load(): ArrayList<DetectorComponentFactory> {
        val factories = ArrayList<DetectorComponentFactory>()
        for (name in FACTORY_CLASSES) {
            try {
                // Each listed class needs a no-argument constructor this code can call. If the
                // class or constructor is missing or inaccessible, the reflective exception skips
                // it. A class that loads but is not a DetectorComponentFactory throws
                // ClassCastException, which is not caught here.
                factories.add(Class.forName(name).getDeclaredConstructor().newInstance() as DetectorComponentFactory)
            } catch (e: ReflectiveOperationException) {
                // Not in this build.
            }
        }
        return factories
    }
}
