/*
 * Opens the sleep goal dialog by setting its shared visibility flag to true when invoked.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class SleepGoalDialogOpen(private val showGoalDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showGoalDialog.value = true
    }
}
