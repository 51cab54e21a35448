/*
 * Confirms the water-log dialog: it parses the typed amount, stores it with
 * HealthStore.addTodayWaterIntake, re-reads today's total from the store, then closes the dialog
 * and clears the input.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

internal class AddWaterIntake(
    private val context: Context,
    private val logInput: MutableState<String>,
    private val todayTotal: MutableState<Int>,
    private val showLogDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val ml = logInput.value.toIntOrNull()
        // Blank, non-numeric, zero or negative entries do nothing and leave the dialog open.
        if (ml != null && ml > 0) {
            HealthStore.addTodayWaterIntake(context, ml)
            todayTotal.value = HealthStore.getTodayWaterTotal(context)
            showLogDialog.value = false
            logInput.value = ""
        }
    }
}
