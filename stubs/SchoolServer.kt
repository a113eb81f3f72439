// Stand-in for the school server: DESIGN.md's study-material API on the JDK's HTTP server, kept in memory.
package stubs

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder

// Listens at base_url with the materials of seed.json, whose file paths are relative to it.
class SchoolServer(val base_url: String) {
    val items: MutableList<MutableMap<String, String>> =
        Gson().fromJson(File("stubs/seed.json").readText(), object : TypeToken<MutableList<MutableMap<String, String>>>() {}.type)
    private val server = HttpServer.create(InetSocketAddress(URI(base_url).host, URI(base_url).port), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            val form = params(exchange.requestURI.rawQuery) + params(String(exchange.requestBody.readBytes()))
            val item = items.find { it["study_material_id"] == form["study_material_id"] }
            val file = File("stubs", path)
            when {
                path.startsWith("files/") && file.isFile -> reply(exchange, 200, file.readBytes())
                path == "study_material_list" -> reply(exchange, items.filter { (it["folder_id"] ?: "") == form["folder_id"] }.map {
                    it + mapOf("study_material_file" to base_url + it["study_material_file"],
                        "study_material_file_thumbnail" to base_url + it["study_material_file_thumbnail"])
                })
                item == null -> reply(exchange, 404, ByteArray(0))
                path == "view_study_material" -> {
                    val limited = item["study_material_attempts"] != "0"
                    val remaining = item["remaining_attempts"]!!.toInt()
                    if (limited && remaining <= 0) {
                        reply(exchange, mapOf("status" to false, "message" to "You have no attempts left"))
                    } else {
                        if (limited) item["remaining_attempts"] = "" + (remaining - 1)
                        reply(exchange, mapOf("status" to true))
                    }
                }
                path == "delete_study_material" -> reply(exchange, mapOf("status" to items.remove(item)))
                path == "edit_study_material" -> {
                    item["study_material_name"] = form["study_material_name"]!!
                    reply(exchange, mapOf("status" to true))
                }
                else -> reply(exchange, 404, ByteArray(0))
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun params(text: String?) = (text ?: "").split("&").filter { it.contains("=") }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun reply(exchange: HttpExchange, body: Any) = reply(exchange, 200, Gson().toJson(body).toByteArray())

    private fun reply(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
