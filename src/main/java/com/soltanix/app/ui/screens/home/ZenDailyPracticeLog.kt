/*
 * Records one date's meditation minutes, deed and practice counts, and a mood that may be null.
 */
package com.soltanix.app.ui.screens.home

data class ZenDailyPracticeLog(
    val date: String,
    val meditationMinutes: Int,
    val goodDeedCount: Int,
    val completedPracticeCount: Int,
    val mood: ZenMood?
)
