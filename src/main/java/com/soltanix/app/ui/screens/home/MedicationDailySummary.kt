/*
 * Medication totals for a day, with an optional label defaulting to empty.
 */
package com.soltanix.app.ui.screens.home

data class MedicationDailySummary(
    val total: Int,
    val taken: Int,
    val missed: Int,
    val nextLabel: String = ""
)
