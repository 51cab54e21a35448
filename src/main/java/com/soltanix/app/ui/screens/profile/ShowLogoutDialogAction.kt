/*
 * Sets the shared logout dialog flag to true, and resetting it is left to the flag's owner.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class ShowLogoutDialogAction(private val showLogoutDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = true
    }
}
