package com.renvozo.chic.glide

import android.app.Application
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyAppGlideModuleTest {

    @Test
    fun imageFromTheServerLoadsThroughOkHttpAndIsCropped() {
        val root = Files.createTempDirectory("glide").toFile()
        ImageIO.write(BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "png", File(root, "pic.png"))
        val server = AppApiServer(root)
        val url = server.start() + "/pic.png"
        try {
            val context = RuntimeEnvironment.getApplication()
            var size = ""
            val loader = Thread {
                val bitmap = Glide.with(context).asBitmap().load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(BottomCropTransformation())
                    .submit(20, 20).get(20, TimeUnit.SECONDS)
                size = "${bitmap.width}x${bitmap.height}"
            }
            loader.start()
            loader.join(30000)
            assertEquals("20x20", size)
            assertEquals(listOf("/pic.png"), server.requests)
            val loaders = Glide.get(context).registry.getModelLoaders(GlideUrl(url))
            assertTrue(loaders.first() is OkHttpUrlLoader)
        } finally {
            server.stop()
        }
    }
}
