/*
 * Outcome of loading check-in calendar data, or an error message.
 */
package com.soltanix.app.utils

sealed class CalendarResult {
    /**
     * Only the counts, score and calendar map are required, and the notice and share fields
     * default to null.
     */
    data class Success(
        val todayCheckinCount: Int,
        val maxCheckinPerDay: Int,
        val currentScore: Int,
        val calendarData: Map<String, Int>,
        val noticeMessage: String? = null,
        val shareUrl: String? = null,
        val shareMessage: String? = null
    ) : CalendarResult()
    data class Error(val message: String) : CalendarResult()
}
