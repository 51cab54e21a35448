/*
 * Stores last night's sleep hours from the typed text, reloads the stored value into state, closes
 * the log dialog and clears the input.
 */
package com.soltanix.app.ui.screens.home

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SaveSleepHoursAction(
    private val context: Context,
    private val hoursInput: MutableState<String>,
    private val todayHours: MutableState<Double>,
    private val showLogDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Only positive numbers are saved; "7.5" is stored, while "", "0" or "7.5.1" leave every
        // state unchanged and the dialog open.
        hoursInput.value.toDoubleOrNull()?.takeIf { it > 0 }?.let {
            HealthStore.setTodaySleepHours(context, it)
            // State is read back from the store rather than set from the parsed number.
            todayHours.value = HealthStore.getTodaySleepHours(context)
            showLogDialog.value = false
            hoursInput.value = ""
        }
    }
}
