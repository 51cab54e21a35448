/*
 * Carries a task call's code, message and nullable data; timestamp and datetime default to null
 * when their keys are absent.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoTaskResponse(
    val code: Int,
    val message: String,
    val data: DoTaskData?,
    val timestamp: Long? = null,
    val datetime: String? = null
)
