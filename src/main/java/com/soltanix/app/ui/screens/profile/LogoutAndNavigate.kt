/*
 * Suspending helper that runs UserManager.logout to completion before navigating to login with
 * "profile_main", so navigation never runs ahead of the logout step.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.UserManager

suspend fun logoutAndNavigate(
    context: Context,
    navigationManager: NavigationManager
) {
    UserManager.logout(context)
    navigationManager.navigateToLogin("profile_main")
}
