/*
 * Dismiss callback that hides the goal dialog by setting its shared flag to false.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class CloseGoalDialog(
    private val showGoalDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showGoalDialog.value = false
    }
}
