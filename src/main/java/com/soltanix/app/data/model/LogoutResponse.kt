/*
 * Holds a serializable logout reply, whose success is judged by code 200 alone.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 登出响应
 */
@Serializable
data class LogoutResponse(
    val code: Int,
    val message: String,
    val timestamp: Long,
    val datetime: String
) {
    fun isSuccess(): Boolean = code == 200
}
