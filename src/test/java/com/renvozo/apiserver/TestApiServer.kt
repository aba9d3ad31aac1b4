package com.renvozo.apiserver

import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * One API server for the whole test run: the app's HTTP client reads the base URL once, so every
 * test that goes through it shares this server and its root folder.
 */
object TestApiServer {
    val root: File = Files.createTempDirectory("api").toFile()
    val server = AppApiServer(root)
    val url: String = server.start().also { System.setProperty("chic.api.url", it) }

    /** Writes a file that the server answers for this path. */
    fun answer(path: String, text: String) {
        File(root, path.removePrefix("/")).apply { parentFile!!.mkdirs() }.writeText(text)
    }

    /** Writes a material zip (an empty configuration) that the server answers under [name]. */
    fun answerMaterialZip(name: String) = ZipOutputStream(File(root, name).outputStream()).use {
        it.putNextEntry(ZipEntry("configuration.plist"))
        it.write("<plist version=\"1.0\"><array/></plist>".toByteArray())
    }
}
