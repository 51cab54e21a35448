/*
 * Holds one dose entry for a date and time, carrying its own dosage fields and a status.
 */
package com.soltanix.app.ui.screens.home

/**
 * actualTime is nullable, while the scheduled time is not.
 */
data class MedicationRecord(
    val id: Long,
    val planId: Long,
    val date: String,
    val time: String,
    val timePeriod: MedicationTimePeriod,
    val medicineName: String,
    val dosageValue: Double,
    val dosageUnit: String,
    val intakeMethod: String,
    val status: MedicationStatus,
    val actualTime: String?
)
