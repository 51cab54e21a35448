/*
 * Holds one date's recorded sleep duration in hours as immutable values.
 */
package com.soltanix.app.ui.screens.home

data class SleepDailyLog(
    val date: String,
    val sleepHours: Double
)
