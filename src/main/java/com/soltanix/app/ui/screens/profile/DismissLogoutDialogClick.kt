/*
 * Click handler that sets the shared showLogoutDialog state to false each time it is invoked.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

class DismissLogoutDialogClick(private val showLogoutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showLogoutDialog.value = false }
}
