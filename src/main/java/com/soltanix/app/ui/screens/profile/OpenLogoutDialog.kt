package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

private class OpenLogoutDialog(
    private val showLogoutDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // This only sets the flag; the logout itself runs in LogoutAction.
        showLogoutDialog.value = true
    }
}
