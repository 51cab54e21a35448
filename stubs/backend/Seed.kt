// Stand-in backend's seed: reads stubs/data/backend-seed.json and the small media files beside it
// from the test class path.
package com.soltanix.stub.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.JsonObject

class Seed(private val json: JsonObject) {
    class SeedUser(val id: Int, val username: String, val password: String?, val nickname: String?, val mobile: String?, val inviterId: Int?)

    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()

    val users: List<SeedUser> = json.getAsJsonArray("users").map { Gson().fromJson(it, SeedUser::class.java) }

    /** A list section of the seed, as plain maps, for endpoints that serve it. */
    fun list(name: String): List<Map<String, Any?>> =
        json.getAsJsonArray(name)?.map { gson.fromJson<Map<String, Any?>>(it, Map::class.java) } ?: emptyList()

    fun obj(name: String): Map<String, Any?> = gson.fromJson<Map<String, Any?>>(json.getAsJsonObject(name), Map::class.java)

    /** A file under stubs/data (HTML pages, task media), served at its path. */
    fun staticFile(path: String): StoredFile? {
        val bytes = Seed::class.java.getResourceAsStream(path)?.use { it.readBytes() } ?: return null
        val type = when (path.substringAfterLast('.')) {
            "html" -> "text/html; charset=utf-8"
            "png" -> "image/png"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        return StoredFile(type, bytes)
    }

    companion object {
        fun load(): Seed = Seed(
            Gson().fromJson(Seed::class.java.getResourceAsStream("/backend-seed.json")!!.reader(Charsets.UTF_8), JsonObject::class.java)
        )
    }
}
