/*
 * Wraps an AddScoreData payload with status code, message, timestamp and datetime fields.
 */
package com.soltanix.app.data.model

data class AddScoreResponse(
    val code: Int,
    val message: String,
    val timestamp: Long,
    val datetime: String,
    val data: AddScoreData
)
