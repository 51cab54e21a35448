/*
 * Enumerates four time-of-day periods, each carrying a fixed displayName string.
 */
package com.soltanix.app.ui.screens.home

/** 时间段分类 */
enum class MedicationTimePeriod(val displayName: String) {
    MORNING("\u93c3\u2540\u7b02"),
    NOON("中午"),
    EVENING("\u93c5\u6c2b\u7b02"),
    BEDTIME("\u942b\u2033\u58a0")
}
