/*
 * Serializable response wrapper with a code, message and nullable DoTaskInitData; timestamp and
 * datetime default to null when omitted.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoTaskInitResponse(
    val code: Int,
    val message: String,
    val data: DoTaskInitData?,
    val timestamp: Long? = null,
    val datetime: String? = null
)
