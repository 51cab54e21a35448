/*
 * Holds one task's id, title and score, serializable with kotlinx.serialization.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoTaskInitTask(
    val id: Int,
    val title: String,
    val score: Int
)
