/*
 * Runs MTVideoEditorSaveStrategy on a two-second 1280x720 recording with a 1:1 ratio and records
 * every listener call as text. It then checks the crop, frame rate, bitrate and output path
 * written into the EditRequest and the size reported for the saved file. A source file that does
 * not exist must end with a state change instead of a ready segment.
 */
package com.renvozo.chic.basecamera.helper.video

import android.app.Application
import com.renvozo.library.application.BaseApplication
import com.renvozo.media.tools.editor.EditRequest
import com.renvozo.media.tools.editor.VideoEditorFactory
import com.renvozo.meipaimv.Mp4Fixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MTVideoEditorSaveStrategyTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each callback appends one line, so the list shows both which calls came and their order;
     * every state change is logged as "failed".
     */
    private class Events : VideoRecordListener {
        val list = ArrayList<String>()
        var output: VideoSize? = null
        override fun onSegmentReady(taskId: Int, segmentIndex: Int, videoOutput: VideoSize) {
            list.add("ready $segmentIndex")
            output = videoOutput
        }
        override fun onProgressChanged(taskId: Int, progress: Int) { list.add("progress $progress") }
        override fun onStateChanged(taskId: Int, state: Int) { list.add("failed $state") }
        override fun checkSavePath(path: String?): Boolean = false
    }

    private fun save(src: String, dst: File, request: EditRequest): Events {
        BaseApplication.setApplication(context)
        // Task id 1 and a ratio of 1f, which asks for a square crop.
        val params = VideoEditorParams(1, request, VideoEditorFactory.createVideoEditor(context)).apply { ratio = 1f }
        val events = Events()
        MTVideoEditorSaveStrategy(src, dst.path, params).apply { setRecordListener(events) }.start()
        // The cut runs on the IO scope and reports on the main thread.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            if (events.list.size > 1) break
            Thread.sleep(10)
        }
        return events
    }

    @Test
    fun cropsTheRecordingToTheRatioAndSavesIt() {
        val src = Mp4Fixture.write(File(context.cacheDir, "record.mp4"), 2000, 1280, 720, 0)
        val dst = File(context.cacheDir, "saved.mp4")
        val request = EditRequest()
        val events = save(src.path, dst, request)

        // Exactly two calls in this order: progress first, then the segment.
        assertEquals(listOf("progress 6", "ready 6"), events.list)
        assertTrue(dst.length() > 0)
        // A square crop of the 1280x720 frame, written at 30 fps and 6 bits a pixel.
        assertEquals(720, request.clipWidth)
        assertEquals(720, request.clipHeight)
        assertEquals(dst.path, request.outputPath)
        assertEquals(30f, request.frameRate, 0f)
        // 720 x 720 = 518,400 pixels, times 6 gives a bitrate of 3,110,400.
        assertEquals(720L * 720 * 6, request.bitrate)
        // The size comes from the written file.
        assertEquals(1280, events.output?.width)
        assertEquals(720, events.output?.height)

        val missing = save(File(context.cacheDir, "none.mp4").path, File(context.cacheDir, "none-out.mp4"), EditRequest())
        // A source that doesn't exist still gets the progress call before the state change.
        assertEquals(listOf("progress 6", "failed 6"), missing.list)
    }
}
