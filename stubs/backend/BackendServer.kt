// Stand-in for the app's PHP backend (the ApiConfig endpoints), which can't be had here.
// A small working server on the JDK's com.sun.net.httpserver: data in memory, seeded from
// stubs/data/backend-seed.json, answers in the envelope the app reads
// ({"code":200,"message":…,"data":…}; a failure is a non-200 HTTP status with the same envelope).
// Users are known by the `token` header that a login gave.
package com.soltanix.stub.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ApiError(val code: Int, message: String) : RuntimeException(message)

/** A request as the endpoints see it: text fields from the query, a JSON, form or multipart body. */
class ApiRequest(
    val path: String,
    val params: Map<String, String>,
    val files: Map<String, String>,
    val token: String?
) {
    fun param(name: String): String = params[name]?.trim().orEmpty()
    fun page(): Int = params["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
}

class StoredFile(val contentType: String, val bytes: ByteArray)

class User(
    val id: Int,
    var username: String,
    var password: String?,
    var nickname: String?,
    var mobile: String?,
    var email: String? = null,
    var avatar: String? = null,
    var inviterId: Int? = null,
    var score: Int = 0
) {
    fun info() = mapOf(
        "id" to id, "username" to username, "nickname" to nickname,
        "mobile" to mobile, "email" to email, "avatar" to avatar
    )
}

class BackendServer(val seed: Seed = Seed.load()) {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private lateinit var server: HttpServer
    val routes = mutableMapOf<String, (ApiRequest) -> Any?>()

    val users = CopyOnWriteArrayList<User>()
    val sessions = ConcurrentHashMap<String, Int>()
    val files = ConcurrentHashMap<String, StoredFile>()
    /** The server's log: what a real server would send elsewhere (SMS codes) is written here. */
    val log = CopyOnWriteArrayList<String>()
    val auth = AuthApi(this)
    val customer = CustomerApi(this)
    val content = ContentApi(this)
    val tasks = TaskApi(this)
    val profile = ProfileApi(this)
    val poverty = PovertyApi(this)
    /** Score entries: check-ins, task rewards, additions. */
    val scores = CopyOnWriteArrayList<Map<String, Any?>>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        seed.users.forEach { users.add(User(it.id, it.username, it.password, it.nickname, it.mobile, inviterId = it.inviterId)) }
        route("login.php") { login(it) }
        route("logout.php") { req -> sessions.remove(req.token); "已退出登录" to null }
        auth.register()
        customer.register()
        content.register()
        tasks.register()
        profile.register()
        poverty.register()
    }

    fun route(name: String, handler: (ApiRequest) -> Any?) {
        routes["/api/$name"] = handler
    }

    fun start(): BackendServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    fun log(line: String) {
        log.add(line)
        println("[backend] $line")
    }

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    fun userOf(req: ApiRequest): User {
        val id = req.token?.let { sessions[it] } ?: throw ApiError(401, "请先登录")
        return users.first { it.id == id }
    }

    fun newSession(user: User): Map<String, Any?> {
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = user.id
        return mapOf("user_id" to user.id, "token" to token, "user_info" to user.info())
    }

    fun addScore(user: User, score: Int, type: String, memo: String) {
        user.score += score
        scores.add(mapOf("id" to scores.size + 1, "user_id" to user.id, "type" to type, "score" to score, "memo" to memo, "createtime" to now()))
    }

    fun fileUrl(name: String) = "$baseUrl/uploads/$name"

    fun storeFile(fileName: String, contentType: String, bytes: ByteArray): String {
        val name = UUID.randomUUID().toString().take(8) + "_" + fileName.substringAfterLast('/')
        files[name] = StoredFile(contentType, bytes)
        return fileUrl(name)
    }

    /** One page of a list, with the pagination object the app reads. */
    fun <T> page(items: List<T>, page: Int, size: Int = 10): Map<String, Any?> {
        val total = items.size
        val pages = maxOf(1, (total + size - 1) / size)
        return mapOf(
            "list" to items.drop((page - 1) * size).take(size),
            "pagination" to mapOf(
                "current_page" to page, "page_size" to size, "total_count" to total,
                "total_pages" to pages, "has_next" to (page < pages), "has_prev" to (page > 1)
            )
        )
    }

    private fun login(req: ApiRequest): Pair<String, Any?> {
        val username = req.param("username")
        if (username.isEmpty() || req.param("password").isEmpty()) throw ApiError(400, "用户名和密码不能为空")
        val user = users.firstOrNull { it.username == username && it.password == req.param("password") }
            ?: throw ApiError(401, "用户名或密码错误")
        return "登录成功" to newSession(user)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        log("${exchange.requestMethod} $path${exchange.requestURI.rawQuery?.let { "?$it" } ?: ""}")
        if (path.startsWith("/uploads/") || path.startsWith("/media/") || path.endsWith(".html")) {
            val file = files[path.substringAfterLast('/')] ?: seed.staticFile(path)
            if (file == null) send(exchange, 404, "text/plain", "not found".toByteArray())
            else send(exchange, 200, file.contentType, file.bytes)
            return
        }
        val (status, body) = try {
            val handler = routes[path] ?: throw ApiError(404, "接口不存在")
            val result = handler(parse(exchange))
            val (message, data) = if (result is Pair<*, *>) result.first.toString() to result.second else "success" to result
            200 to envelope(200, message, data)
        } catch (e: ApiError) {
            e.code to envelope(e.code, e.message ?: "error", null)
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun envelope(code: Int, message: String, data: Any?) = linkedMapOf(
        "code" to code, "message" to message, "data" to data,
        "timestamp" to System.currentTimeMillis() / 1000, "datetime" to now()
    )

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parse(exchange: HttpExchange): ApiRequest {
        val params = mutableMapOf<String, String>()
        val uploaded = mutableMapOf<String, String>()
        exchange.requestURI.rawQuery?.let { params.putAll(formDecode(it)) }
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = exchange.requestBody.readBytes()
        when {
            type.startsWith("application/json") && body.isNotEmpty() -> {
                val json = JsonParser.parseString(String(body)) as? JsonObject ?: JsonObject()
                json.entrySet().forEach { (k, v) -> if (!v.isJsonNull) params[k] = if (v.isJsonPrimitive) v.asString else v.toString() }
            }
            type.startsWith("application/x-www-form-urlencoded") -> params.putAll(formDecode(String(body)))
            type.startsWith("multipart/form-data") -> {
                val boundary = type.substringAfter("boundary=").trim('"')
                MultipartReader(body.inputStream().source().buffer(), boundary).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"].orEmpty()
                        val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                        val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                        val bytes = part.body.readByteArray()
                        if (fileName == null) params[name] = String(bytes)
                        else uploaded[name] = storeFile(fileName, part.headers["Content-Type"] ?: "application/octet-stream", bytes)
                    }
                }
            }
        }
        return ApiRequest(exchange.requestURI.path, params, uploaded, exchange.requestHeaders.getFirst("token"))
    }

    private fun formDecode(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
}
