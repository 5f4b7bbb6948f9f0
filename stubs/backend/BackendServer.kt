// Stand-in for the app's back end (not to be had): an HTTP server on this machine, at the app's
// BASE_URL, that serves the files (or the byte range asked for) under stubs/server (a path may leave off ".json"; "{base}" in
// JSON becomes the base URL) and the front-end bundle built into target/server.
package backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import uni.UNI9034F56.taoyouji.api.RetrofitManager

object BackendServer {
    private var server: HttpServer? = null

    fun start() {
        if (server != null) return
        val base = RetrofitManager.BASE_URL
        val uri = URI(base)
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            createContext("/") { exchange ->
                val path = exchange.requestURI.path.trimStart('/')
                val file = listOf("stubs/server/$path", "stubs/server/$path.json", "target/server/$path")
                    .map(::File).firstOrNull { it.isFile }
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    var body = file.readBytes()
                    if (file.extension == "json") body = String(body).replace("{base}", base).toByteArray()
                    val total = body.size
                    // "Range: bytes=from-[to]", which the downloader sends, gets that part.
                    val range = exchange.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) }
                    if (range == null) {
                        exchange.sendResponseHeaders(200, total.toLong())
                    } else {
                        val from = range.groupValues[1].toInt()
                        val to = range.groupValues[2].toIntOrNull()?.coerceAtMost(total - 1) ?: (total - 1)
                        body = body.copyOfRange(from, to + 1)
                        exchange.responseHeaders.add("Content-Range", "bytes $from-$to/$total")
                        exchange.sendResponseHeaders(206, body.size.toLong())
                    }
                    exchange.responseBody.write(body)
                }
                exchange.close()
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
