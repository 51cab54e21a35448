/*
 * Pairs a date string with a whole-number water total for that day.
 */
package com.soltanix.app.ui.screens.home

data class WaterDailyLog(
    val date: String,
    val totalMl: Int
)
