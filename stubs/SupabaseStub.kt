// Stand-in for the Supabase backend, which can't be had here: a small in-memory HTTP server on the
// JDK's com.sun.net.httpserver that answers what the app's supabase-kt client sends, and what the
// README's curl lines send: anonymous sign-up (POST /auth/v1/signup) and PostgREST requests on any
// table (/rest/v1/<table>): GET with `col=eq.value` filters and `order=col.asc|desc`, POST inserting
// rows, PATCH updating the rows that the filters match. Started in-process by the tests and by Start.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Serves sign-up and PostgREST-style table requests from in-memory rows on a local port, starting
 * at construction; each request's rows are matched and changed under the instance lock, then
 * returned as JSON.
 */
class SupabaseStub(port: Int) {
    /** The rows of each table, in insertion order. */
    val tables = mutableMapOf<String, MutableList<JsonObject>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 400, buildJsonObject { put("message", e.toString()) }.toString())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    fun rows(table: String): MutableList<JsonObject> = tables.getOrPut(table) { mutableListOf() }

    @Synchronized
    fun insert(table: String, row: JsonObject): JsonObject {
        val stored = if ("id" in row) row else JsonObject(row + ("id" to JsonPrimitive(UUID.randomUUID().toString())))
        rows(table) += stored
        return stored
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().decodeToString()
        // Supabase requires the project API key, but this stub checks no header or body, so every
        // sign-up succeeds with fresh random tokens.
        if (path == "/auth/v1/signup") {
            val session = buildJsonObject {
                put("access_token", UUID.randomUUID().toString())
                put("token_type", "bearer")
                put("expires_in", 3600)
                put("refresh_token", UUID.randomUUID().toString())
                put("user", buildJsonObject {
                    put("id", UUID.randomUUID().toString())
                    put("aud", "authenticated")
                })
            }
            return send(exchange, 200, session.toString())
        }
        if (!path.startsWith("/rest/v1/")) return send(exchange, 404, "{}")
        val table = path.removePrefix("/rest/v1/")
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.map {
            val (key, value) = it.split("=", limit = 2) + ""
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
        // Only eq. filters apply; PostgREST's other operators, select and limit are ignored here,
        // so such requests match more rows and return every column.
        val filters = query.filter { it.second.startsWith("eq.") }.map { it.first to it.second.removePrefix("eq.") }
        val representation = exchange.requestHeaders["Prefer"].orEmpty().any { "return=representation" in it }
        val result: List<JsonObject> = synchronized(this) {
            // A table that does not exist reads as empty and is created, where PostgREST answers
            // with an error.
            val matching = rows(table).withIndex().filter { (_, row) -> filters.all { (col, v) -> text(row[col]) == v } }
            when (exchange.requestMethod) {
                "GET" -> {
                    val order = query.firstOrNull { it.first == "order" }?.second?.split(".")
                    val found = matching.map { it.value }
                    val sorted = if (order == null) found else found.sortedWith { a, b -> compare(a[order[0]], b[order[0]]) }
                    if (order?.getOrNull(1) == "desc") sorted.reversed() else sorted
                }
                "POST" -> when (val parsed = Json.parseToJsonElement(body)) {
                    is JsonArray -> parsed.map { insert(table, it.jsonObject) }
                    else -> listOf(insert(table, parsed.jsonObject))
                }
                "PATCH" -> {
                    val changes = Json.parseToJsonElement(body).jsonObject
                    matching.map { (i, row) -> JsonObject(row + changes).also { rows(table)[i] = it } }
                }
                else -> return send(exchange, 405, "{}")
            }
        }
        when {
            exchange.requestMethod == "GET" -> send(exchange, 200, JsonArray(result).toString())
            representation -> send(exchange, if (exchange.requestMethod == "POST") 201 else 200, JsonArray(result).toString())
            else -> send(exchange, 204, null)
        }
    }

    /** The text that a `col=eq.value` filter compares with; a missing column reads as "null". */
    private fun text(value: JsonElement?): String = when (value) {
        null, JsonNull -> "null"
        is JsonPrimitive -> value.content
        else -> value.toString()
    }

    /** Numbers by value, other values by text, nulls last. */
    private fun compare(a: JsonElement?, b: JsonElement?): Int {
        val x = text(a)
        val y = text(b)
        return when {
            x == "null" || y == "null" -> (x == "null").compareTo(y == "null")
            else -> {
                val nx = (a as? JsonPrimitive)?.doubleOrNull
                val ny = (b as? JsonPrimitive)?.doubleOrNull
                if (nx != null && ny != null) nx.compareTo(ny) else x.compareTo(y)
            }
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: String?) {
        val bytes = body?.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }
}
