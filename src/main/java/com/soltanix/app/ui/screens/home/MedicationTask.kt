package com.soltanix.app.ui.screens.home

/** 一条用药任务卡 */
data class MedicationTask(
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
