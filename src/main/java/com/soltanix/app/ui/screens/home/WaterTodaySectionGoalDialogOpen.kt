/*
 * Opens the water goal dialog by setting the shared showGoalDialog flag to true.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class WaterTodaySectionGoalDialogOpen(
    private val showGoalDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGoalDialog.value = true
    }
}
