/*
 * Opens the sleep log dialog by setting its shared visibility flag to true when invoked.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class SleepLogDialogOpen(private val showLogDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLogDialog.value = true
    }
}
