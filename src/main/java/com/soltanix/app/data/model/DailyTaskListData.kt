/*
 * Pairs one page of daily tasks with its Pagination value.
 */
package com.soltanix.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DailyTaskListData(
    val list: List<DailyTask>,
    val pagination: Pagination
)
