/*
 * Serializable envelope pairing a status code and message with a typed payload.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * 统一响应结构
 */
@Serializable
data class ApiResponse<T>(
    val code: Int,
    val message: String,
    val data: T
) {
    /**
     * Only code 200 counts as success; any other code is a failure.
     */
    val isSuccess: Boolean get() = code == 200
}
