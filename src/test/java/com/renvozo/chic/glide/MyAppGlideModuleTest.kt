/*
 * Checks the app's Glide setup under Robolectric. Remote URLs load through the OkHttp loader, the
 * app's own BitmapTransformations give pictures of the expected sizes, and GlideExt's file loading
 * copes with a file that is not an image. Pictures are black 40x80 PNGs written with ImageIO to
 * temp files, and the remote one is served by a local AppApiServer.
 */
package com.renvozo.chic.glide

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.junit.Assert.assertNull
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.glide.transformation.BlurTransformation
import com.renvozo.library.account.waitFor
import com.renvozo.chic.glide.transformation.ClipTransformation
import com.renvozo.chic.glide.transformation.RatioCenterCropTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.renvozo.apiserver.AppApiServer
import com.renvozo.chic.glide.transformation.BottomCropTransformation
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyAppGlideModuleTest {

    @Test
    fun imageFromTheServerLoadsThroughOkHttpAndIsCropped() {
        val root = Files.createTempDirectory("glide").toFile()
        // The picture is taller than it is wide, so the square crop has rows to cut.
        ImageIO.write(BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "png", File(root, "pic.png"))
        val server = AppApiServer(root)
        val url = server.start() + "/pic.png"
        try {
            val context = RuntimeEnvironment.getApplication()
            var size = ""
            // The load runs on its own thread because Glide refuses a blocking get on the main
            // thread.
            val loader = Thread {
                val bitmap = Glide.with(context).asBitmap().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(BottomCropTransformation())
                    .submit(20, 20).get(20, TimeUnit.SECONDS)
                size = "${bitmap.width}x${bitmap.height}"
            }
            loader.start()
            // Waits at most 30 s. If the load failed or timed out, size stays empty and the next
            // assertion fails.
            loader.join(30000)
            // BottomCropTransformation fits the 40x80 picture to the requested 20x20 square.
            assertEquals("20x20", size)
            assertEquals(listOf("/pic.png"), server.requests)
            // For a GlideUrl model, the registry lists the OkHttp loader first.
            val loaders = Glide.get(context).registry.getModelLoaders(GlideUrl(url))
            assertTrue(loaders.first() is OkHttpUrlLoader)
        } finally {
            // Stopped in finally, so the server shuts down even when an assertion fails.
            server.stop()
        }
    }

    @Test
    fun theAppsTransformationsCropClipAndBlurThePicture() {
        val picture = Files.createTempFile("pic", ".png").toFile()
        ImageIO.write(BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "png", picture)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Loads the picture with the given transformation into a 40x80 target on the IO dispatcher
        // and returns the result as width x height. For example, "30x30".
        fun size(transformation: BitmapTransformation) = runBlocking(Dispatchers.IO) {
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).transform(transformation)
            GlideExt.loadBitmapSuspend(activity, picture.path, options, 40, 80)!!.let { "${it.width}x${it.height}" }
        }
        // A square from the middle, then scaled down to its largest side.
        assertEquals("30x30", size(RatioCenterCropTransformation(1f, false, 30, false)))
        // Insets given for a picture 20 wide: twice as much off each side of this one.
        assertEquals("20x80", size(ClipTransformation(Rect(5, 0, 5, 0), 20, 0)))
        // Sampled down by half and blurred (without RenderScript here, in software).
        assertEquals("20x40", size(BlurTransformation(25, 2, activity)))
    }

    /**
     * Native graphics mode decodes the file's real bytes, so the broken file actually fails to
     * decode.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFileThatIsNoPictureLeavesTheViewEmpty() {
        val file = Files.createTempFile("broken", ".png").toFile()
        file.writeText("not a picture")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        var ready = false
        GlideExt.loadFileIntoImageView(activity, file.path, view, object : RequestListener<File> {
            // Returning false from both callbacks lets Glide pass the result or failure on to the
            // view's target as usual.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>, isFirstResource: Boolean) = false
            override fun onResourceReady(resource: File, model: Any, target: Target<File>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // This is set when the File request succeeds, which is the condition waitFor below
                // waits on. The test passing shows that the request succeeds even though the file
                // is not an image.
                ready = true
                return false
            }
        })
        // The file reaches the view's target, which shows nothing rather than crash.
        waitFor { ready }
        assertNull(view.drawable)
    }
}
