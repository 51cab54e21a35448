/*
 * Models a single daily task record decoded through kotlinx.serialization.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

/**
 * A missing score decodes as 0 and a missing intro as null; every other field is required.
 */
@Serializable
data class DailyTask(
    val id: Int,
    val file: String,
    val url: String,
    val title: String,
    val image: String,
    val score: Int = 0,
    val intro: String? = null,
    val switch: Int,
    val createtime: Long,
    val updatetime: Long
)
