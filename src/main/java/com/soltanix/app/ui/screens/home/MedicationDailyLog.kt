/*
 * One day's medication record: date, doses taken and doses missed.
 */
package com.soltanix.app.ui.screens.home

data class MedicationDailyLog(
    val date: String,
    val takenCount: Int,
    val missedCount: Int
)
