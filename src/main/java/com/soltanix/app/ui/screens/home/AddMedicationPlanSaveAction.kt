/*
 * Wraps the add-medication form's state holders and the saved callback into one zero-argument
 * action that a save button can take as its click handler; invoking it hands all of them to
 * savePlan.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

/** 保存按钮点击动作 */
internal class AddMedicationPlanSaveAction(
    private val context: Context,
    private val onPlanSaved: () -> Unit,
    private val dosageValue: MutableState<String>,
    private val planName: MutableState<String>,
    private val timeSlots: MutableState<List<MedicationTimeSlot>>,
    private val timeText: MutableState<String>,
    private val selectedPeriod: MutableState<MedicationTimePeriod>,
    private val frequencyType: MutableState<MedicationFrequencyType>,
    private val selectedWeekdays: MutableState<Set<Int>>,
    private val dosageUnit: MutableState<String>,
    private val intakeMethod: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // savePlan gets the MutableState holders themselves, not copies of their values, so it
        // reads whatever the form holds when the click happens.
        savePlan(context, onPlanSaved, dosageValue, planName, timeSlots, timeText, selectedPeriod, frequencyType, selectedWeekdays, dosageUnit, intakeMethod)
    }
}
