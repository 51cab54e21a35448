package com.soltanix.app.data.preferences

/**
 * Data class representing a single day in the check-in calendar.
 */
data class CheckInDayData(
    val day: Int,
    val dateString: String,
    val status: CheckInStatus,
    val checkInCount: Int = 0,
    val isComplete: Boolean = false
)
