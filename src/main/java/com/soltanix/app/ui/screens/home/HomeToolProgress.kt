/*
 * Holds home progress counts; pending items are a missing check-in plus each uncompleted tool
 * type.
 */
package com.soltanix.app.ui.screens.home

data class HomeToolProgress(
    val checkInCount: Int,
    val completedTools: Int,
    val readArticles: Int
) {
    val hasCheckedIn: Boolean
        get() = checkInCount > 0

    val pendingCount: Int
        get() = (if (hasCheckedIn) 0 else 1) + (HomeToolType.entries.size - completedTools)
}
