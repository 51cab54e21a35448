/*
 * Summarises a list of daily water logs with the target, completion figures, streak length and a
 * suggestion text.
 */
package com.soltanix.app.ui.screens.home

data class WaterStats(
    val days: List<WaterDailyLog>,
    val targetMl: Int,
    val completionRate: Double,
    val averageCompletion: Double,
    val streakDays: Int,
    val suggestion: String
)
