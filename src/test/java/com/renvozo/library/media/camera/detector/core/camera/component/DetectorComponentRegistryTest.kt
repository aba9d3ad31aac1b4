/*
 * Checks, under Robolectric with a plain Application, that the registry builds one detector per
 * factory and one component for each, matched by detector tag.
 */
package com.renvozo.library.media.camera.detector.core.camera.component

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DetectorComponentRegistryTest {
    @Test
    fun everyFactoryInTheBuildGivesADetectorAndItsComponent() {
        val registry = DetectorComponentRegistry()
        val tags = registry.createDetectors().map { it.getDetectorTag() }.sorted()
        assertEquals(
            listOf("[MTHubAi]anchorGenerationDetector", "[MTHubAi]animalDetector", "[MTHubAi]bodyDetector",
                "[MTHubAi]bodyInOneDetector", "[MTHubAi]cgStyleDetector", "[MTHubAi]faceDetector"), tags
        )
        // Both tag lists are sorted before they are compared, so the registry may return them in
        // any order. Since the expected tags are distinct, equal lists mean each detector has
        // exactly one component with its tag.
        assertEquals(tags, registry.createDetectorComponents().map { it.getDetectorTag() }.sorted())
    }
}
