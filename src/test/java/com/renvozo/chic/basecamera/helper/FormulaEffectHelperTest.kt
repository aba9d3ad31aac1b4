/*
 * Reads a formula template from a JSON file in the cache directory and builds its model. It then
 * fills the model with two picked media, per-slot durations, a filter path and material paths
 * keyed by id, and checks which slot, filter, transition, picture-in-picture, music and scene
 * paths were set. A missing file reads as an empty string.
 */
package com.renvozo.chic.basecamera.helper

import android.app.Application
import com.renvozo.chic.data.bean.mediakit.MediaInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormulaEffectHelperTest {

    @Test
    fun aTemplateFileTakesThePickedMediaAndTheMaterialUrls() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "formula.json")
        // Three media slots, the first with a filter and the second with transition material 7,
        // plus one pip, music material 9 and scene material 11; 9 is left out of the map passed
        // below.
        file.writeText(
            "{\"canvasSizeWidth\":1080,\"canvasSizeHeight\":1920,\"medias\":[" +
                "{\"configPath\":\"slot0\",\"duration\":1000,\"filter\":{\"configPath\":\"f\"}}," +
                "{\"configPath\":\"slot1\",\"duration\":1000,\"transition\":{\"materialId\":7}}," +
                "{\"configPath\":\"slot2\",\"duration\":1000}]," +
                "\"pips\":[{\"configPath\":\"pip\"}],\"musics\":[{\"materialId\":9}],\"scenes\":[{\"materialId\":11}]}"
        )
        val model = FormulaEffectHelper.createFormulaModel(FormulaEffectHelper.readJsonFile(file.path))
        // The second MediaInfo argument becomes the slot's resourceType, 2 for the mp4 here.
        val picked = listOf(MediaInfo("/dcim/a.mp4", 2, 3000, 720, 1280), MediaInfo("/dcim/b.jpg", 1, 0, 720, 1280))

        // The durations list is what the slots take: b.jpg was picked with 0 ms and its slot ends
        // up at 1500. The map keys are Long material ids.
        FormulaEffectHelper.applyMediaResources(model, picked, listOf(3000L, 1500L), "/filters/lut", mapOf(7L to "/m/7", 11L to "/m/11"))

        // Slots are filled in order while picked media last; the third keeps its template path.
        assertEquals("/dcim/a.mp4", model.medias[0].configPath)
        assertEquals(2, model.medias[0].resourceType)
        assertEquals(3000L, model.medias[0].duration)
        assertEquals("/dcim/b.jpg", model.medias[1].configPath)
        assertEquals(1500L, model.medias[1].duration)
        assertEquals("slot2", model.medias[2].configPath)
        assertEquals("/filters/lut", model.medias[0].filter.configPath)
        assertEquals("/m/7", model.medias[1].transition.configPath)
        // The pip takes the first picked media's path.
        assertEquals("/dcim/a.mp4", model.piPs[0].configPath)
        // A material with no URL gets an empty path.
        assertEquals("", model.musics[0].configPath)
        assertEquals("/m/11", model.scenes[0].configPath)
        assertEquals("", FormulaEffectHelper.readJsonFile(File(file.parent, "missing.json").path))
    }
}
