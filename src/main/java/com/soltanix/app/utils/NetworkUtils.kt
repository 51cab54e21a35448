/*
 * Every request ends in execute, which swaps the base URL through resolveUrl, attaches headers,
 * sends on the IO dispatcher with one shared OkHttp client and maps the answer to NetworkResult.
 * The public helpers differ only in body and headers. get sends no body, postJson and
 * postJsonWithAuth send Gson JSON, postForm url-encodes fields and uploadFileWithAuth builds a
 * multipart body. The Auth variants add the stored session token. updateUser and changeUserPhone
 * sit on top: they parse the reply and write it back into UserManager.
 */
package com.soltanix.app.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltanix.app.data.model.ApiResponse
import com.soltanix.app.data.model.UserInfo
import com.soltanix.app.utils.constants.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * HTTP calls of the app (OkHttp) and JSON (Gson). A 2xx answer is Success with the body; any other
 * status is Error with the status and the body; a failure to connect is Exception.
 *
 * The system property "soltanix.backend" (for example http://127.0.0.1:8080) replaces the
 * ApiConfig base in every request, so runs and tests reach a backend on this machine.
 */
object NetworkUtils {
    /**
     * Read on every resolveUrl call, so setting it later still applies to the next request.
     */
    const val BACKEND_PROPERTY = "soltanix.backend"

    private val gson = Gson()
    /**
     * One client serves all calls: 15 seconds to connect and 30 seconds to wait for data.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    class FileUploadData(
        val fileName: String,
        val mimeType: String,
        val inputStream: InputStream
    )

    /** The URL with ApiConfig's base swapped for the configured backend, when one is set. */
    fun resolveUrl(url: String): String {
        val base = ApiConfig.getFullUrl("").removeSuffix("/")
        val backend = System.getProperty(BACKEND_PROPERTY)?.removeSuffix("/")
        return if (!backend.isNullOrEmpty() && url.startsWith(base)) backend + url.removePrefix(base) else url
    }

    suspend fun get(
        url: String,
        context: Context? = null,
        headers: Map<String, String>? = null
    ): NetworkResult = execute(url, headers, null)

    suspend fun postJson(url: String, body: Any, context: Context? = null): NetworkResult =
        execute(url, null, toJson(body).toRequestBody(JSON))

    suspend fun postJsonWithAuth(context: Context, url: String, body: Any): NetworkResult =
        execute(url, authHeaders(context), toJson(body).toRequestBody(JSON))

    suspend fun postForm(
        url: String,
        params: Map<String, String>,
        context: Context? = null,
        headers: Map<String, String>? = null
    ): NetworkResult {
        val form = FormBody.Builder()
        params.forEach { (key, value) -> form.add(key, value) }
        return execute(url, headers, form.build())
    }

    suspend fun uploadFileWithAuth(
        context: Context,
        url: String,
        params: Map<String, String>,
        files: Map<String, FileUploadData>
    ): NetworkResult = withContext(Dispatchers.IO) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (key, value) -> body.addFormDataPart(key, value) }
        files.forEach { (key, file) ->
            val bytes = file.inputStream.use { it.readBytes() }
            body.addFormDataPart(key, file.fileName, bytes.toRequestBody(file.mimeType.toMediaType()))
        }
        execute(url, authHeaders(context), body.build())
    }

    /**
     * Posts changed profile fields to ApiConfig.User.UPDATE_USER; on success the session takes the
     * user_info the backend returns. A failure carries the server's message.
     */
    suspend fun updateUser(context: Context, fields: Map<String, Any>): Result<Unit> {
        // user_id is added last, so it overrides any user_id in fields. With no id stored, it is
        // an empty string.
        val body = fields + ("user_id" to UserManager.getUserId(context).orEmpty())
        val result = postJsonWithAuth(context, ApiConfig.User.UPDATE_USER, body)
        val response = (result as? NetworkResult.Success)?.let {
            parseJson<ApiResponse<UserInfo>>(it.data, object : TypeToken<ApiResponse<UserInfo>>() {}.type)
        }
        val info = response?.data
        // Four cases fail: a non-Success result, unparseable JSON, isSuccess false or missing
        // data. The message prefers the parsed reply's message and otherwise falls back to the raw
        // result's text.
        if (response == null || !response.isSuccess || info == null) {
            return Result.failure(IllegalStateException(response?.message ?: result.parseApiErrorMessage()))
        }
        // The reply's avatar wins when present, otherwise the stored avatar is kept. The current
        // token is written back unchanged.
        UserManager.saveUserInfo(
            context, info.id.toString(), info.username, info.nickname, info.mobile, info.email,
            info.avatar ?: UserManager.getAvatarUrl(context).orEmpty(), UserManager.getToken(context).orEmpty()
        )
        return Result.success(Unit)
    }

    /** Binds phone with its SMS code, or with unbind removes the bound phone. */
    suspend fun changeUserPhone(context: Context, phone: String, smsCode: String, unbind: Boolean): Result<Unit> =
        updateUser(context, mapOf("mobile" to phone, "sms_code" to smsCode, "unbind" to if (unbind) 1 else 0))

    /**
     * Any Gson error yields null instead of throwing; the Type overload below does the same.
     */
    fun <T> parseJson(json: String, clazz: Class<T>): T? =
        runCatching { gson.fromJson(json, clazz) }.getOrNull()

    fun <T> parseJson(json: String, type: java.lang.reflect.Type): T? =
        runCatching { gson.fromJson<T>(json, type) }.getOrNull()

    fun toJson(value: Any): String = gson.toJson(value)

    /**
     * The header is sent only for a non-empty token; otherwise the call goes out without it.
     */
    private fun authHeaders(context: Context): Map<String, String> =
        UserManager.getToken(context)?.takeIf { it.isNotEmpty() }?.let { mapOf("token" to it) } ?: emptyMap()

    private suspend fun execute(
        url: String,
        headers: Map<String, String>?,
        body: RequestBody?
    ): NetworkResult = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(resolveUrl(url))
                .headers((headers ?: emptyMap()).toHeaders())
                .apply { if (body != null) post(body) }
                .build()
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // Successful means a status from 200 to 299, so a 404 becomes Error(404, body).
                if (response.isSuccessful) NetworkResult.Success(text) else NetworkResult.Error(response.code, text)
            }
        } catch (e: java.lang.Exception) {
            // Covers network failures and timeouts, and also a malformed URL rejected by
            // Request.Builder.
            NetworkResult.Exception(e)
        }
    }

    private val JSON = "application/json; charset=utf-8".toMediaType()
}
