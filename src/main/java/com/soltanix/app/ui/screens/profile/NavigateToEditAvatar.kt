/*
 * Opens the avatar editor, passing the fixed string "profile" as its argument.
 */
package com.soltanix.app.ui.screens.profile

import com.soltanix.app.ui.navigation.NavigationManager

private class NavigateToEditAvatar(
    private val navigationManager: NavigationManager
) : () -> Unit {
    override fun invoke() {
        navigationManager.navigateToEditAvatar("profile")
    }
}
