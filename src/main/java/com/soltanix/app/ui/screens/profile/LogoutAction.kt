/*
 * Logs the user out by hiding the logout dialog at once, then calling UserManager.logout in a
 * coroutine and opening login with the source tag "profile_main".
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LogoutAction(
    private val coroutineScope: CoroutineScope,
    private val showLogoutDialog: MutableState<Boolean>,
    private val context: Context,
    private val navigationManager: NavigationManager
) : () -> Unit {
    override fun invoke() {
        showLogoutDialog.value = false
        // Both calls run one after the other in a single coroutine, so login opens only after
        // logout returns.
        coroutineScope.launch {
            UserManager.logout(context)
            navigationManager.navigateToLogin("profile_main")
        }
    }
}
