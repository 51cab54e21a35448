/*
 * Serializable reply envelope pairing a status code and message with a nullable daily task list
 * payload and time fields.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyTaskListResponse(
    val code: Int,
    val message: String,
    val data: DailyTaskListData?,
    val timestamp: Long,
    val datetime: String
)
