/*
 * Groups daily logs with a completion rate and a streak counted in days.
 */
package com.soltanix.app.ui.screens.home

data class MedicationStats(
    val days: List<MedicationDailyLog>,
    val completionRate: Double,
    val streakDays: Int
)
