/*
 * Sums up daily practice logs as average meditation minutes, total good deeds, active-day count
 * and average mood score.
 */
package com.soltanix.app.ui.screens.home

data class ZenPracticeStats(
    val days: List<ZenDailyPracticeLog>,
    val averageMeditationMinutes: Double,
    val totalGoodDeeds: Int,
    val activeDays: Int,
    val averageMoodScore: Double
)
