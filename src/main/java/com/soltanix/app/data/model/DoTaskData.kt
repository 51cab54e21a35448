/*
 * Serializable record of ids, an image string and an integer status; property names serve directly
 * as JSON keys.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoTaskData(
    val id: Int,
    val user_id: Int,
    val t_id: Int,
    val image: String,
    val status: Int
)
