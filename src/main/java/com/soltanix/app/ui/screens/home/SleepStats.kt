/*
 * Bundles daily sleep logs with a completion rate, average sleep, streak day count and suggestion
 * text.
 */
package com.soltanix.app.ui.screens.home

data class SleepStats(
    val days: List<SleepDailyLog>,
    val completionRate: Double,
    val averageSleep: Double,
    val streakDays: Int,
    val suggestion: String
)
