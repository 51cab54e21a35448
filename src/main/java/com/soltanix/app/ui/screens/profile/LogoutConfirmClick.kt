/*
 * Click handler for confirming logout. It first sets showLogoutDialog to false synchronously, then
 * launches logoutAndNavigate in the supplied scope, so the suspending work does not block the
 * click callback.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogoutConfirmClick(
    private val scope: CoroutineScope,
    private val showLogoutDialog: MutableState<Boolean>,
    private val context: Context,
    private val navigationManager: NavigationManager
) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = false
        // The job belongs to scope, so cancelling that scope can stop it before the navigation
        // step.
        scope.launch { logoutAndNavigate(context, navigationManager) }
    }
}
