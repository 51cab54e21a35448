/*
 * Confirms the goal dialog: it reads weight and exercise minutes from their inputs, gets a new
 * goal from HealthStore.setWaterGoal, re-reads today's total, and closes the dialog.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SaveWaterGoal(
    private val context: Context,
    private val weightInput: MutableState<String>,
    private val exerciseInput: MutableState<String>,
    private val goal: MutableState<WaterGoal>,
    private val todayTotal: MutableState<Int>,
    private val showGoalDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val w = weightInput.value.toDoubleOrNull()
        // A blank or unparsable exercise entry counts as 0 minutes.
        val ex = exerciseInput.value.toIntOrNull() ?: 0
        // Without a positive weight nothing is saved and the dialog stays open; for example, "0"
        // or "." is rejected.
        if (w != null && w > 0) {
            goal.value = HealthStore.setWaterGoal(context, w, ex.coerceAtLeast(0))
            todayTotal.value = HealthStore.getTodayWaterTotal(context)
            showGoalDialog.value = false
        }
    }
}
