/*
 * Opens the avatar editor, passing the fixed string "personal_settings" as its only argument.
 */
package com.soltanix.app.ui.screens.profile

import com.soltanix.app.ui.navigation.NavigationManager

internal class EditAvatarAction(private val navigationManager: NavigationManager) : () -> Unit {
    override fun invoke() {
        navigationManager.navigateToEditAvatar("personal_settings")
    }
}
