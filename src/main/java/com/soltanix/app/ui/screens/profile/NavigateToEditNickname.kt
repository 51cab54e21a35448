/*
 * Opens the nickname editor with the display name read at click time rather than at construction,
 * plus the fixed tag "profile".
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

private class NavigateToEditNickname(
    private val navigationManager: NavigationManager,
    private val displayName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        navigationManager.navigateToEditNickname(displayName.value, "profile")
    }
}
