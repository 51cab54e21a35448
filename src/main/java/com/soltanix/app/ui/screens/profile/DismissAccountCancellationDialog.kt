/*
 * Dismisses the account cancellation dialog by clearing its shared visibility flag, without
 * navigating anywhere.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

private class DismissAccountCancellationDialog(
    private val showAccountCancellationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAccountCancellationDialog.value = false
    }
}
