package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

private class DismissLogoutDialog(
    private val showLogoutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Closes the dialog without logging out or changing any other state.
        showLogoutDialog.value = false
    }
}
