/*
 * Saves a sleep goal from the age text when the dialog is confirmed, then reloads today's hours
 * into state and closes the goal dialog.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SaveSleepGoalAction(
    private val context: Context,
    private val ageInput: MutableState<String>,
    private val goal: MutableState<SleepGoal>,
    private val todayHours: MutableState<Double>,
    private val showGoalDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Blank, non-numeric, zero or negative text does nothing and leaves the dialog open; for
        // example "30" is saved, while "0" is ignored.
        ageInput.value.toIntOrNull()?.takeIf { it > 0 }?.let {
            goal.value = HealthStore.setSleepGoal(context, it)
            todayHours.value = HealthStore.getTodaySleepHours(context)
            showGoalDialog.value = false
        }
    }
}
