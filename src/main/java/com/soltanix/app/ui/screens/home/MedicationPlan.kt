/*
 * Holds one medicine schedule as immutable values: dose, intake method, frequency, weekdays, time
 * slots, start and end dates, and an active flag.
 */
package com.soltanix.app.ui.screens.home

/**
 * endDate is the only nullable field, and both dates are kept as strings.
 */
data class MedicationPlan(
    val id: Long,
    val medicineName: String,
    val dosageValue: Double,
    val dosageUnit: String,
    val intakeMethod: String,
    val frequencyType: MedicationFrequencyType,
    val weekdays: List<Int>,
    val timeSlots: List<MedicationTimeSlot>,
    val startDate: String,
    val endDate: String?,
    val isActive: Boolean
)
