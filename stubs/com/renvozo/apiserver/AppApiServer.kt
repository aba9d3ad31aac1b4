// Stand-in for the app's HTTP API server: answers each GET or POST with the file under its root folder
// that the request path names, or "path?a=1&b=2" when the request's query holds those parameters (a JSON answer, a
// material zip), on 127.0.0.1 only.
package com.renvozo.apiserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class AppApiServer(private val root: File) {

    private var server: HttpServer? = null

    /** Paths asked for, in order. */
    val requests = ArrayList<String>()

    /** Starts on a free port and returns the base URL to point ServerEnvironment at. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            synchronized(requests) { requests.add(path) }
            val plain = File(root, path.removePrefix("/")).canonicalFile
            val asked = exchange.requestURI.rawQuery?.split('&').orEmpty()
            val file = plain.parentFile.listFiles { f -> f.name.startsWith(plain.name + "?") &&
                asked.containsAll(f.name.substringAfter('?').split('&')) }?.firstOrNull() ?: plain
            if (exchange.requestMethod !in listOf("GET", "POST") || !file.path.startsWith(root.canonicalPath) || !file.isFile) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val type = if (file.name.endsWith(".zip")) "application/zip" else "application/json"
                exchange.responseHeaders.add("Content-Type", type)
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            }
            exchange.close()
        }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
