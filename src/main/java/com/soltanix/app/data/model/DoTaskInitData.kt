/*
 * Serializable payload holding two nullable titles and a list of DoTaskInitTask entries.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DoTaskInitData(
    val field_1_title: String?,
    val field_2_title: String?,
    val task_list: List<DoTaskInitTask>
)
