package com.soltanix.app.data.preferences

/**
 * Check-in status enum.
 */
enum class CheckInStatus {
    /**
     * Each CheckInDayData holds exactly one of these statuses, never null.
     */
    CHECKED_IN,    // 已签到
    TODAY,         // 今日 (未签到)
    AVAILABLE,     // 可签到
    MISSED,        // 漏签
    FUTURE         // 未来日期 (不可签)
}
