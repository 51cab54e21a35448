/*
 * Turns a failed NetworkResult into display text, preferring a JSON body's "message" field, then
 * "msg", then the raw text.
 */
package com.soltanix.app.utils

import org.json.JSONObject

/**
 * Blank fields fall through, and text that is not JSON throws and comes back unchanged, so
 * {"msg":"bad"} gives bad.
 */
fun NetworkResult.Error.parseApiErrorMessage(): String = try {
    val json = JSONObject(message)
    json.optString("message").ifBlank { json.optString("msg").ifBlank { message } }
} catch (e: Exception) {
    message
}

fun NetworkResult.parseApiErrorMessage(): String = when (this) {
    is NetworkResult.Success -> data
    is NetworkResult.Error -> this.parseApiErrorMessage()
    is NetworkResult.Exception -> this.exception.message ?: "网络异常"
}

/**
 * The plain call form, parseApiErrorMessage(result), that screens use beside the extensions.
 */
@JvmName("parseApiErrorMessageOf")
fun parseApiErrorMessage(result: NetworkResult): String = result.parseApiErrorMessage()
