/*
 * Opens the nickname editor prefilled with the display name, which is read from the shared state
 * when clicked.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

internal class EditNicknameAction(private val navigationManager: NavigationManager, private val displayName: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        navigationManager.navigateToEditNickname(displayName.value)
    }
}
