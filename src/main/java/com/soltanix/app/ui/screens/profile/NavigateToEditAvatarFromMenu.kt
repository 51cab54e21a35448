package com.soltanix.app.ui.screens.profile

import com.soltanix.app.ui.navigation.NavigationManager

/**
 * Does the same navigation as NavigateToEditAvatar, with the same tag.
 */
private class NavigateToEditAvatarFromMenu(
    private val navigationManager: NavigationManager
) : () -> Unit {
    override fun invoke() {
        navigationManager.navigateToEditAvatar("profile")
    }
}
