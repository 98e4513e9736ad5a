// Stand-in for the app's two servers, which can't be had here: the mobile API (UrlConstants.URL_ROOT) and the
// payment API (UrlConstants.URL_PAYMENT_ROOT). One HTTP server on 127.0.0.1 answers their endpoints from
// stubs/server/api-data.json; start() points the app's API roots (system properties) at it.
package apistub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import java.util.UUID

object ApiServer {

    val data: JsonObject = JsonParser.parseString(File("stubs/server/api-data.json").readText()).asJsonObject
    private val lists = mapOf("agence/getByCriteria" to "agences", "infoReseau/getByCriteria" to "infoReseaux",
        "bonReflexe/getByCriteriaBonReflexe" to "bonReflexes")
    private val tokens: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    private var server: HttpServer? = null

    /** Each e-mail accepted by parametre/sendEmail, one a recipient. */
    val outbox: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    /** Starts the server once, on a free port, and sets the app's API roots to it. */
    @Synchronized
    fun start() {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> handle(exchange) }
            it.start()
            server = it
        }
        val root = "http://127.0.0.1:${running.address.port}/"
        System.setProperty("sde.api.root", "${root}SDE-Mobile/")
        System.setProperty("sde.payment.root", "${root}ApiSde/web/")
    }

    private fun handle(exchange: HttpExchange) {
        val text = exchange.requestBody.reader().readText()
        val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        val path = exchange.requestURI.path
        val list = lists.entries.firstOrNull { path.endsWith("/" + it.key) }?.value
        val (status, reply) = when {
            list != null -> 200 to reply("OK", byCriteria(data.getAsJsonArray(list), body.getAsJsonObject("data")))
            path.endsWith("/share/encoder") -> 200 to reply("OK", body.getAsJsonArray("datas").map { shareUrl(exchange, it.asJsonObject) })
            path.endsWith("/parametre/sendEmail") -> 200 to reply(sendEmail(body.getAsJsonArray("datas")), emptyList())
            path.endsWith("/login_check") -> login(body)
            path.endsWith("/api/table_impayes") -> impayes(exchange)
            else -> 404 to message("Not found: $path")
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun reply(text: String, items: List<JsonElement>) = message(text).apply {
        add("items", JsonArray().apply { items.forEach { add(it) } })
        addProperty("count", items.size)
    }

    /** The items whose fields equal every criterion given. */
    private fun byCriteria(items: JsonArray, criteria: JsonObject?) =
        items.filter { item -> criteria?.entrySet().orEmpty().all { item.asJsonObject.get(it.key) == it.value } }

    private fun shareUrl(exchange: HttpExchange, share: JsonObject) = JsonObject().apply {
        val kind = share.get("type").asString.lowercase().replace(Regex("[^a-z]+"), "-")
        addProperty("url", "http://${exchange.requestHeaders.getFirst("Host")}/SDE-Mobile/partage/$kind/${share.get("id").asString}")
    }

    private fun sendEmail(emails: JsonArray?): String {
        if (emails == null || emails.size() == 0) return "Aucun e-mail à envoyer"
        for (email in emails.map { it.asJsonObject }) {
            val missing = listOf("nom", "sujet", "msg", "email").filter { email.get(it)?.asString.isNullOrBlank() }
            if (missing.isNotEmpty()) return "Champ manquant : ${missing.joinToString()}"
        }
        for (email in emails.map { it.asJsonObject }) {
            email.get("email").asString.split(";").filter { it.isNotBlank() }.forEach { address ->
                outbox.add(email.deepCopy().apply { addProperty("email", address.trim()) })
            }
        }
        return "OK"
    }

    private fun login(body: JsonObject): Pair<Int, JsonObject> {
        val credentials = data.getAsJsonObject("credentials")
        if (body.get("username") != credentials.get("username") || body.get("password") != credentials.get("password"))
            return 401 to message("Invalid credentials.")
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        return 200 to JsonObject().apply { addProperty("token", token) }
    }

    /** Only with a token this server issued; filtered by refClient or refFacture. */
    private fun impayes(exchange: HttpExchange): Pair<Int, JsonObject> {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token == null || token !in tokens) return 401 to message("Invalid JWT Token")
        val query = exchange.requestURI.query.orEmpty().split("&").map { it.split("=", limit = 2) }
            .filter { it.size == 2 }.associate { it[0] to it[1] }
        val members = data.getAsJsonArray("impayes").filter { item ->
            query.all { item.asJsonObject.get(it.key)?.asString == it.value }
        }
        return 200 to JsonObject().apply {
            add("hydra:member", JsonArray().apply { members.forEach { add(it) } })
            addProperty("hydra:totalItems", members.size)
        }
    }
}
