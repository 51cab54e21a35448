package com.soltanix.app.ui.screens.home

/** 时间槽 */
data class MedicationTimeSlot(
    val timePeriod: MedicationTimePeriod,
    val time: String
)
