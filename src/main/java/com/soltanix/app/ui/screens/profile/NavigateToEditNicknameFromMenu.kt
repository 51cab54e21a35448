package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

private class NavigateToEditNicknameFromMenu(
    private val navigationManager: NavigationManager,
    private val displayName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Like NavigateToEditNickname, the nickname is read when clicked, not when constructed.
        navigationManager.navigateToEditNickname(displayName.value, "profile")
    }
}
