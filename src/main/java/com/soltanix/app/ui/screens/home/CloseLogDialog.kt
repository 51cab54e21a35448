/*
 * Dismiss callback that hides the log dialog by setting its shared flag to false.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

internal class CloseLogDialog(
    private val showLogDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showLogDialog.value = false
    }
}
