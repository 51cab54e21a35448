/*
 * Shows the account cancellation dialog by setting the shared flag that the confirm and dismiss
 * actions clear.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

private class OpenAccountCancellationDialog(
    private val showAccountCancellationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAccountCancellationDialog.value = true
    }
}
