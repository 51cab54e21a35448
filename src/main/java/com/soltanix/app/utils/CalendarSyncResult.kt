/*
 * Outcome of a calendar sync, or an error message.
 */
package com.soltanix.app.utils

sealed class CalendarSyncResult {
    data class Success(
        val message: String = "",
        val maxCheckinPerDay: Int = CheckInManager.maxCheckInPerDay,
        val currentScore: Int = 0
    ) : CalendarSyncResult()
    data class Error(val message: String) : CalendarSyncResult()
}
